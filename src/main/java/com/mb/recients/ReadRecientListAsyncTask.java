/*
 * Reads up to 500 of the newest call-log entries in the background and folds consecutive calls to
 * the same number into one RecientStock item. The items go into the shared list shown by the given
 * adapter. doInBackground runs ReadAllRecientCalls, which clears the list, walks the cursor newest
 * first and posts every change to the list as a runnable on the UI thread, so the list is changed
 * on that thread in the order the rows were read. onPostExecute then attaches the adapter to the
 * list view if needed and refreshes it. The activity and name are static, so every instance uses
 * the values passed to the latest constructor.
 */
package com.mb.recients;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.widget.ListView;

import com.mb.utils.DB;
import com.mb.utils.PhoneNumberFormattingTask;

import java.util.ArrayList;

public class ReadRecientListAsyncTask extends AsyncTask<Object, Object, Object> {
    /**
     * Static and overwritten by each constructor, so tasks created for different activities all
     * end up using the last one.
     */
    public static Activity activity;
    public ListView lst;
    /**
     * Guards ReadAllRecientCalls against re-entry on the same instance; it is cleared at the end
     * of each call, including a call where the guard skipped the work.
     */
    Boolean Running = false;
    ArrayList<RecientStock> recientstock;
    RecientListAdapter adapter1;
    public static String name;

    public ReadRecientListAsyncTask(Activity activity, ListView listview, ArrayList<RecientStock> recientstock, RecientListAdapter adapter, String name) {
        ReadRecientListAsyncTask.activity = activity;
        this.lst = listview;
        this.recientstock = recientstock;
        this.adapter1 = adapter;
        ReadRecientListAsyncTask.name = name;
    }

    /**
     * Counts the rows of the same query GetCallLogCursor makes, so the result is capped at 500 by
     * the limit in its sort order.
     */
    protected int GetSizeOfCallLog() {
        Cursor mCursor = GetCallLogCursor();
        int size = mCursor.getCount();
        mCursor.close();
        return size;
    }

    protected Cursor GetCallLogCursor() {

        final String[] strFields = {
                CallLog.Calls._ID,
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.CACHED_NUMBER_TYPE,
                CallLog.Calls.DURATION,
                CallLog.Calls.DATE, CallLog.Calls.CACHED_NUMBER_LABEL};

        // The LIMIT is appended to the sort clause, so the provider returns at most the 500 newest
        // calls.
        String strOrder = CallLog.Calls.DATE + " DESC LIMIT 500";
        return activity.getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                strFields,
                null,
                null, strOrder);
    }

    protected void ReadAllRecientCalls(final Activity activity, final ListView lst) {
        if (Running == false) {
            Running = true;

            // Calling run() directly runs this body on the current thread; its effect is to post
            // the clearing runnable to the UI thread, ahead of all the adds below.
            new Thread() {
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            synchronized (recientstock) {
                                recientstock.clear();
                                if (adapter1 != null) {
                                    adapter1.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }.run();


            Cursor mCursor = GetCallLogCursor();

            final int ID = mCursor.getColumnIndex(CallLog.Calls._ID);
            final int NUMBER = mCursor.getColumnIndex(CallLog.Calls.NUMBER);
            final int TYPE = mCursor.getColumnIndex(CallLog.Calls.TYPE);
            final int CACHED_NAME= mCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            final int CACHED_NUMBER_TYPE= mCursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
            final int CACHED_NUMBER_LABEL= mCursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
            final int DURATION = mCursor.getColumnIndex(CallLog.Calls.DURATION);
            final int DATE = mCursor.getColumnIndex(CallLog.Calls.DATE);


            // E164 form of the previous row's number. It starts empty and never matches then,
            // because an empty number is excluded from grouping, so the first row opens a new
            // item.
            String phLastPhoneNumber = "";
            // The photo URI and id stay null and 0 for every row built here.
            Uri contacts_photoUri = null;
            long contacts_photoID = 0;

            // Number of extra calls folded into the current item, 0 right after an item is
            // created.
            int CallsinGroupCounter = 0;

            // These stay 0 in this method, so every new item is created with only its first call
            // type set.
            int calltype1 = 0;
            int calltype2 = 0;
            int calltype3 = 0;
            int calltype4 = 0;
            while (mCursor.moveToNext()) {

                final String phCallLogid = mCursor.getString(ID);
                final String phcallnumber = mCursor.getString(NUMBER);
                String Cached_Name = mCursor.getString(CACHED_NAME);

                // When the call log has no cached name, the name is looked up from the contacts by
                // number instead.
                if (Cached_Name == null || Cached_Name.isEmpty()) {
                    int LookupContactID = DB.getContactIdFromNumber(activity, phcallnumber);
                    Cached_Name = DB.get_NameFromContactID(activity, LookupContactID);
                }

                final String phName = Cached_Name;

                final String phNumberE164 = PhoneNumberFormattingTask.FormatPhoneNumberE164(phcallnumber, activity);
                final int calltype0 = mCursor.getInt(TYPE);
                final int phNumberType = mCursor.getInt(CACHED_NUMBER_TYPE);
                final String phNumberLabel = mCursor.getString(CACHED_NUMBER_LABEL);
                final int duration = mCursor.getInt(DURATION);
                final long calldate = mCursor.getLong(DATE);

                // Example, rows newest first with numbers A, A, A, B: row 1 adds an item for A
                // with counter 0. Row 2 sets counter 1, stores its type as call type 1 and records
                // one grouped call. Row 3 sets counter 2 and call type 2. Row 4 adds a new item
                // for B and resets the counter to 0.
                if (phLastPhoneNumber.equals(phNumberE164) && phNumberE164.equals("") == false) {
                    CallsinGroupCounter++;

                    // Only the second and third calls of a group record their type; from the
                    // fourth call on, just the id and count are updated.
                    if (CallsinGroupCounter < 4) {

                        if (CallsinGroupCounter == 1) {
                            final int type =  mCursor.getInt(TYPE);
                                new Thread() {
                                public void run() {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            synchronized (recientstock) {
                                                // The size check protects get(size - 1) when nothing
                                                // has been added yet.
                                                if (recientstock.size() != 0) {
                                                    recientstock.get(recientstock.size() - 1).setCallType1(type);
                                                }
                                                if (adapter1 != null) {
                                                    adapter1.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });
                                }
                            }.run();
                        }
                        if (CallsinGroupCounter == 2) {
                            final int type =  mCursor.getInt(TYPE);

                            new Thread() {
                                public void run() {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            synchronized (recientstock) {
                                                if (recientstock.size() != 0) {
                                                    recientstock.get(recientstock.size() - 1).setCallType2(type);
                                                }
                                                if (adapter1 != null) {
                                                    adapter1.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });
                                }
                            }.run();
                        }
                    }

                    // Copied to a final local so the runnable sees this row's count rather than a
                    // later value.
                    final int fCallsinGroupCounter = CallsinGroupCounter;

                    new Thread() {
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    synchronized (recientstock) {
                                        if (recientstock.size() != 0) {
                                            // Each grouped call's log id is appended to the item
                                            // that opened the group, since the UI thread runs
                                            // these posts after that item's add.
                                            recientstock.get(recientstock.size() - 1).addCallLogID(phCallLogid);
                                            recientstock.get(recientstock.size() - 1).setNumberOfCallsInGroup(fCallsinGroupCounter);
                                        }
                                        if (adapter1 != null) {
                                            adapter1.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }
                    }.run();
                } else {
                    final int fCalltype0 = calltype0;
                    final int fCalltype1 = calltype1;
                    final int fCalltype2 = calltype2;
                    final int fCalltype3 = calltype3;
                    final int fCalltype4 = calltype4;
                    final long phcontacts_photoID = contacts_photoID;
                    final Uri phcontacts_photoUri = contacts_photoUri;

                    new Thread() {
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {

                                    // Each new item carries this row's name, raw and E164 numbers,
                                    // duration, date, cached number type and label, and its call
                                    // type as the first of five types.
                                    recientstock.add(
                                            new RecientStock(
                                                    null, // Contact_URI
                                                    phcontacts_photoUri,
                                                    phcontacts_photoID,
                                                    phName,
                                                    phcallnumber,
                                                    phNumberE164,
                                                    null,
                                                    duration,
                                                    calldate,
                                                    phNumberType,
                                                    phNumberLabel,
                                                    0,
                                                    fCalltype0,
                                                    fCalltype1,
                                                    fCalltype2,
                                                    fCalltype3,
                                                    fCalltype4));

                                    // The opening call's own log id is the first id on the item.
                                    recientstock.get(recientstock.size() - 1).addCallLogID(phCallLogid);

                                    if (adapter1 != null) {
                                        adapter1.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }.run();

                    // Resetting the counter makes the next same-number row count as the group's
                    // first extra call.
                    CallsinGroupCounter = 0;
                }

                // Compared against the next row, which is the next older call.
                phLastPhoneNumber = phNumberE164;
            }

            mCursor.close();
        }
        Running = false;
    }


    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (lst != null) {
            // The adapter is attached only when the list is not already using it, and
            // notifyDataSetChanged then refreshes the rows either way.
            if (lst.getAdapter() != adapter1) {
                if (adapter1 != null) {
                    if (lst != null) {
                        lst.setAdapter(adapter1);
                    }
                }
            }

            if (adapter1 != null) {
                adapter1.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected Object doInBackground(final Object... params) {

        // The return value is not read by onPostExecute.
        ReadAllRecientCalls(activity, lst);
        return 1;
    }

}
