/*
 * Counts a caller's calls in the background and writes the totals into the header views of the
 * call stats screen. doInBackground queries the call log for rows whose number equals either
 * CallStatsViewpager.number or the E.164 form. updateCallStats sums those rows' durations and
 * tallies incoming, outgoing and missed calls into instance fields. onPostExecute then shows the
 * totals on the UI thread, with talk time as a seconds or minutes string. It also makes the
 * contact photo open the contact editor when a contact URI was found.
 */
package com.mb.recients.callstats;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.recients.RecientListAdapter;
import com.mb.recients.RecientStock;
import com.mb.swipedial.R;
import com.mb.utils.StartPhoneCall;
import com.mb.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Complex async task for generating the callstats-dialog 
 * duration and by type. 
 */
public class GetCallStatsAsyncTask extends AsyncTask<Object, Object, Object> {

	public static Activity callingActivity;
	Boolean Running = false;
	public static String name;
	public ListView lst;
	RecientListAdapter adapter1;
	ArrayList<RecientStock> recientstock;
	String phoneNumber,numberE164;
	ImageView ContactPhoto;
	TextView ContactName;
	Uri ContactURI;
    String display_name;
	TextView text_calltime;
	TextView text_numberofcalls_in;
	TextView text_numberofcalls_out;
	TextView text_numberofcalls_missed;
	/**
	 * Totals are written by updateCallStats on the background thread and read by onPostExecute.
	 * AsyncTask makes those writes visible on the UI thread.
	 */
	int calltime = 0,in = 0,out = 0,missed = 0;
	String lookupKey;

	public GetCallStatsAsyncTask(Activity _callingActivity, String number, String numberE164, String _lookupKey, TextView _ContactName, ImageView _ContactPhoto, Uri _ContactURI, TextView _text_calltime, TextView _text_numberofcalls_in, TextView _text_numberofcalls_out, TextView _text_numberofcalls_missed) {

		callingActivity = _callingActivity;
		phoneNumber = number;
		this.numberE164 = numberE164;
		lookupKey = _lookupKey;
		ContactName = _ContactName;
		ContactPhoto = _ContactPhoto;
		ContactURI = _ContactURI;
		text_calltime = _text_calltime;
		text_numberofcalls_in = _text_numberofcalls_in;
		text_numberofcalls_out = _text_numberofcalls_out;
		text_numberofcalls_missed = _text_numberofcalls_missed;

	}

	/**
	 * Converts a callduration int to a presentable string.
	 * @param duration
	 * @return returns a String. Example: 1 min
	 */
	public String CallDurationFriendly(int duration){
		String phcallDuration;
		if (duration == 0){
			phcallDuration = String.format("%d "+callingActivity.getResources().getString(R.string.secs),
					TimeUnit.SECONDS.toSeconds(duration));
		}
		else{
			// Under a minute shows whole seconds; from 60 up, minutes rounded down. Example: 45
			// gives 45 followed by the seconds word, and 150 gives 2 followed by the minutes word.
			if(duration < 60){
				phcallDuration = String.format("%d "+callingActivity.getResources().getString(R.string.secs),
						TimeUnit.SECONDS.toSeconds(duration));
			}
			else{
				phcallDuration = String.format("%d "+callingActivity.getResources().getString(R.string.mins),
						TimeUnit.SECONDS.toMinutes(duration));
			}
		}			
		return phcallDuration;
	}
	
	public void updateCallStats(Cursor cursor){
		// Totals start from zero on each call, so the result reflects only this cursor.
		calltime = 0;
		in = 0;
		out = 0;
		missed = 0;
		
    	// Walks forward from the cursor's current position. A fresh query cursor starts before the
    	// first row, so every row is counted.
    	while (cursor.moveToNext()) {
    		
	    	int duration = cursor.getInt(cursor.getColumnIndexOrThrow(
	    			CallLog.Calls.DURATION));
	    	calltime += duration;
	    	
	    	int calllogtype = cursor.getInt(cursor.getColumnIndexOrThrow(
	    			CallLog.Calls.TYPE));
	    	// Call types other than these three add to the talk time but to none of the counts.
	    	if (calllogtype == CallLog.Calls.INCOMING_TYPE){
	    		in++;
	    	}
	    	else if (calllogtype == CallLog.Calls.OUTGOING_TYPE){
	    		out++;
	    	}
	    	else if (calllogtype == CallLog.Calls.MISSED_TYPE){
	    		missed++;
	    	}
    	} 	
	}

	@Override
	protected void onProgressUpdate(Object... progress) {	        
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		
		text_calltime.setText(CallDurationFriendly(calltime));
		text_numberofcalls_in.setText(String.valueOf(in));
		text_numberofcalls_out.setText(String.valueOf(out));
		text_numberofcalls_missed.setText(String.valueOf(missed));
		ContactPhoto.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// ContactURI is null for an unknown caller, and then the tap does nothing.
				if(ContactURI!= null){
	        		Utils.vibrate(v.getContext());
		            StartPhoneCall Dialer = new StartPhoneCall();
		            Dialer.editcontact(v.getContext(),ContactURI);
				}
	        		
			}
		});
		
	}

	@Override
	protected Object doInBackground(Object... args) {		

    	String[] strFields = {
    			CallLog.Calls._ID,
    			CallLog.Calls.NUMBER,
    			CallLog.Calls.TYPE,
    			CallLog.Calls.CACHED_NAME,
    			CallLog.Calls.CACHED_NUMBER_TYPE,
    			CallLog.Calls.CACHED_NUMBER_LABEL,
    			CallLog.Calls.DATE,
    			CallLog.Calls.DURATION
    	};
    	
    	String strSearch = CallLog.Calls.NUMBER + " = ? OR " + CallLog.Calls.NUMBER + " = ?";
    	// The raw number is read from the static field on CallStatsViewpager, not from the
    	// phoneNumber passed to the constructor.
    	String[] strSearchData= {CallStatsViewpager.number,numberE164};
    	String strOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
    	Cursor cl= callingActivity.getContentResolver().query( Uri.parse("content://call_log/calls"), strFields, strSearch, strSearchData, strOrder);
    	
    	updateCallStats(cl);
    	cl.close();
    	
		// onPostExecute does not use this result; it reads the totals from the fields.
		return 1;
	}
}
