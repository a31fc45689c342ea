package com.mb.recients;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.provider.CallLog;

/**
 * Marks every call in the call log as seen and read, off the UI thread.
 */
public class SetCallsIsRead extends AsyncTask<Void, Void, Integer> {

	private Activity activity;

	public SetCallsIsRead(Activity activityContext) {
		activity = activityContext;
	}

	/**
	 * Returns the number of calls changed. Only calls that are still new or unread are written;
	 * IS NOT also catches rows where the column is null.
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NEW, 0);
		values.put(CallLog.Calls.IS_READ, 1);

		String selection = CallLog.Calls.NEW + " IS NOT ? OR " + CallLog.Calls.IS_READ + " IS NOT ?";
		String[] selectionArgs = { "0", "1" };

		return activity.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, selection, selectionArgs);
	}
}
