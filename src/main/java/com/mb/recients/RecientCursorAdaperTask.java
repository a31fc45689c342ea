/*
 * Loads the whole call log, newest call first, on a background thread and then shows it in the
 * given ListView. doInBackground runs the query, and onPostExecute runs on the UI thread, where it
 * wraps the cursor in a RecientCursorAdapter. That adapter gets the picture size and show-pictures
 * flag passed to the constructor.
 */
package com.mb.recients;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.widget.ListView;

public class RecientCursorAdaperTask extends AsyncTask<Void,Void,Cursor> {
	Cursor mCursor;
	Activity activity;
	ListView mLst;
	RecientCursorAdapter adapter2;
	int mPicSize;
	boolean mShowPics;

	public RecientCursorAdaperTask(Activity activityContext, ListView lst, int picsize, boolean showPics) {
		activity = activityContext;
		mLst = lst;
		mPicSize = picsize;
		mShowPics = showPics;

	}

	@Override
	protected Cursor doInBackground(Void... params) {
		String[] strFields = { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,
			CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NUMBER_LABEL, CallLog.Calls.DATE, CallLog.Calls.DURATION };

		String strOrder = CallLog.Calls.DATE + " DESC";

		// Null selection arguments mean every call-log entry is returned.
		return activity.getContentResolver().query(Uri.parse("content://call_log/calls"), strFields, null,
			null, strOrder);
	}

	@Override
	public void onPostExecute(Cursor cursor) {

		// The adapter is set here rather than in doInBackground because list views may only be
		// changed on the UI thread.
		mLst.setAdapter(new RecientCursorAdapter(activity, cursor, mLst, mPicSize, mShowPics));

	}

}
