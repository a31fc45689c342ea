package com.mb.recients.callstats;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.mb.recients.RecientListAdapter;
import com.mb.recients.RecientStock;
import com.mb.utils.DB;
import com.mb.utils.PhoneNumberFormattingTask;

import java.util.ArrayList;

/**
 * Reads the whole call log, newest first, and keeps the calls whose number has the given E164
 * form. Each call becomes its own RecientStock row holding its one call log id; the rows replace
 * the contents of the given list, which the list view then shows through the adapter.
 */
public class SearchRecientListForNumber extends AsyncTask<Object, Object, ArrayList<RecientStock>> {

	FragmentActivity activity;
	ListView lst;
	ArrayList<RecientStock> recientstock;
	RecientListAdapter adapter1;
	String numberE164;

	public SearchRecientListForNumber(FragmentActivity activity, ListView listview, ArrayList<RecientStock> recientstock, RecientListAdapter adapter, String numberE164) {
		this.activity = activity;
		this.lst = listview;
		this.recientstock = recientstock;
		this.adapter1 = adapter;
		this.numberE164 = numberE164;
	}

	/**
	 * The rows are collected in a list of their own here; the list the adapter shows is changed
	 * only on the UI thread.
	 */
	@Override
	protected ArrayList<RecientStock> doInBackground(Object... params) {
		ArrayList<RecientStock> found = new ArrayList<RecientStock>();

		final String[] strFields = {
				CallLog.Calls._ID,
				CallLog.Calls.NUMBER,
				CallLog.Calls.TYPE,
				CallLog.Calls.CACHED_NAME,
				CallLog.Calls.CACHED_NUMBER_TYPE,
				CallLog.Calls.DURATION,
				CallLog.Calls.DATE, CallLog.Calls.CACHED_NUMBER_LABEL};

		String strOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
		Cursor mCursor = activity.getContentResolver().query(
				CallLog.Calls.CONTENT_URI,
				strFields,
				null,
				null, strOrder);

		final int ID = mCursor.getColumnIndex(CallLog.Calls._ID);
		final int NUMBER = mCursor.getColumnIndex(CallLog.Calls.NUMBER);
		final int TYPE = mCursor.getColumnIndex(CallLog.Calls.TYPE);
		final int CACHED_NAME = mCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
		final int CACHED_NUMBER_TYPE = mCursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
		final int CACHED_NUMBER_LABEL = mCursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
		final int DURATION = mCursor.getColumnIndex(CallLog.Calls.DURATION);
		final int DATE = mCursor.getColumnIndex(CallLog.Calls.DATE);

		// Looked up in the contacts at most once, for the first kept call without a cached name.
		String LookedUpName = null;

		while (mCursor.moveToNext()) {
			String phcallnumber = mCursor.getString(NUMBER);

			// Compared in E164 form, as the recent list groups numbers, so differently written
			// copies of the number are found too.
			String phNumberE164 = PhoneNumberFormattingTask.FormatPhoneNumberE164(phcallnumber, activity);
			if (numberE164 == null || !numberE164.equals(phNumberE164)) {
				continue;
			}

			String phName = mCursor.getString(CACHED_NAME);
			if (phName == null || phName.isEmpty()) {
				if (LookedUpName == null) {
					int LookupContactID = DB.getContactIdFromNumber(activity, phcallnumber);
					LookedUpName = DB.get_NameFromContactID(activity, LookupContactID);
				}
				phName = LookedUpName;
			}

			// No contact uri or photo, as in the recent list; the call's own type is calltype0.
			RecientStock stock = new RecientStock(
					null,
					null,
					0,
					phName,
					phcallnumber,
					phNumberE164,
					null,
					mCursor.getInt(DURATION),
					mCursor.getLong(DATE),
					mCursor.getInt(CACHED_NUMBER_TYPE),
					mCursor.getString(CACHED_NUMBER_LABEL),
					0,
					mCursor.getInt(TYPE),
					0,
					0,
					0,
					0);
			stock.addCallLogID(mCursor.getString(ID));
			found.add(stock);
		}
		mCursor.close();

		return found;
	}

	@Override
	protected void onPostExecute(ArrayList<RecientStock> found) {
		super.onPostExecute(found);

		recientstock.clear();
		recientstock.addAll(found);

		// The caller builds the adapter but does not set it on the list, so it is set here.
		if (lst.getAdapter() != adapter1) {
			lst.setAdapter(adapter1);
		}
		adapter1.notifyDataSetChanged();
	}
}
