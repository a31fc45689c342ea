/*
 * Gathers call-log statistics for one caller on a worker thread and shows them on the UI thread.
 * doInBackground queries the call log by cached name, or by number when the name is null. It then
 * sums the durations and counts incoming, outgoing and missed calls. onPostExecute writes the
 * totals into the views it was given and shows the same cursor in the list through a new adapter.
 */
package com.mb.recients.contactdetails;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mb.recients.RecientCursorAdapter;
import com.mb.swipedial.R;
import com.mb.utils.Utils;

import java.util.concurrent.TimeUnit;

class StatsTask extends AsyncTask<Void, String, Void> {

    /**
     * These totals are built in doInBackground and shown in onPostExecute. They start at zero and
     * are never reset, which fits an AsyncTask that can execute only once.
     */
    int calltime = 0;
    int in = 0;
    int out = 0;
    int missed = 0;
    Activity activity;
    String name;
    String number;
    TextView callstime, callsin, callsout, callsmissed;
    Cursor cursor;
    RecientCursorAdapter adapter;
    ProgressBar spinner;
    ListView lst;

    public StatsTask(Activity A, String Name, String Number, TextView Calltime, TextView Callsin, TextView Callsout, TextView Callsmissed, ProgressBar Spinner,ListView lv )
    {
        activity = A;
        name = Name;
        number = Number;
        callstime = Calltime;
        callsin = Callsin;
        callsout = Callsout;
        callsmissed = Callsmissed;
        spinner = Spinner;
        lst = lv;



    }

    /**
     * With a name, this matches rows whose cached name equals it exactly. With a null name, it
     * matches rows whose number equals the number, e.g. a null name and number 5551234 selects
     * NUMBER = 5551234. Rows come newest first, and the cursor is left open for the list.
     */
    public void Databind() {
        String[] strFields = new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NUMBER_LABEL, CallLog.Calls.DATE, CallLog.Calls.DURATION};
        String strOrder = CallLog.Calls.DATE + " DESC";
        String Selection = CallLog.Calls.CACHED_NAME + "= ?";


        String search = "";
        if (name == null) {
            Selection = CallLog.Calls.NUMBER + "= ?";
            search = number;
        } else {
            search = name;
        }


        cursor = activity.getContentResolver().query(android.net.Uri.parse("content://call_log/calls"), strFields, Selection, new String[]{search}, strOrder);

    }

    public void updateCallStats() {

        // Walks each row once and leaves the cursor past the end. The cursor adapter later moves
        // to each position it needs, so the list is unaffected.
        while (cursor.moveToNext()) {
            calltime += cursor.getInt(cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.DURATION));
            int type = cursor.getInt(cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.TYPE));
            // Other types add to calltime but to no counter.
            if (type == CallLog.Calls.INCOMING_TYPE) {
                in++;
            } else if (type == CallLog.Calls.OUTGOING_TYPE) {
                out++;
            } else if (type == CallLog.Calls.MISSED_TYPE) {
                missed++;
            }

        }


    }


    /**
     * Durations under 60 seconds print as seconds; anything longer prints as whole minutes, with
     * the remainder dropped. So 45 gives 45 with the secs string, 125 gives 2 with the mins
     * string, and 0 prints as seconds.
     */
    public String CallDurationFriendly(int duration) {
        String phcallDuration;
        if(duration == 0) {
            if (duration < 60) {
                //If duration is shorter than a min then print seconds else print minutes

                phcallDuration = String.format("%d " + activity.getResources().getString(R.string.secs), TimeUnit.SECONDS.toSeconds(duration));


            } else {
                phcallDuration = String.format("%d " + activity.getResources().getString(R.string.mins), TimeUnit.SECONDS.toMinutes(duration));
            }
        }
        else
                 {
            if(duration < 60)
            {
                phcallDuration = String.format("%d " + activity.getResources().getString(R.string.secs),TimeUnit.SECONDS.toSeconds(duration) );

            }
            else {
                phcallDuration = String.format("%d " + activity.getResources().getString(R.string.mins),TimeUnit.SECONDS.toMinutes(duration) );
            }

        }
        return phcallDuration;


    }


    /**
     * Runs on a worker thread and only queries and counts; every view update is left to
     * onPostExecute.
     */
    @Override
    protected Void doInBackground(Void... params) {
        Databind();
        updateCallStats();
        return null;
    }


    protected void onProgressUpdate(String... item) {


    }

    /**
     * Runs on the UI thread after doInBackground, so the totals are complete by the time they are
     * written to the views.
     */
    protected void onPostExecute(Void b ) {

        callstime.setText(CallDurationFriendly(calltime));
        callsin.setText(String.valueOf(in));
        callsout.setText(String.valueOf(out));
        callsmissed.setText(String.valueOf(missed));

        // The last run's cursor is closed as its adapter is replaced.
        if (lst.getAdapter() != null) {
            ((RecientCursorAdapter) lst.getAdapter()).getCursor().close();
        }
        // The adapter now owns this cursor. It stays open while listed and is closed by the next
        // run or by the dialog's onDestroy.
        adapter = new RecientCursorAdapter(activity, cursor,lst, Utils.convertDpToPixel(0, activity.getBaseContext()),false);
        lst.setAdapter(adapter);
        //Hide spinner
        spinner.setVisibility(View.GONE);


    }
}
