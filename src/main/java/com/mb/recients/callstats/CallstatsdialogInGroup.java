/*
 * Lists the call log entries whose ids CallStatsViewpager received for the grouped row, through a
 * loader-backed cursor adapter. onStart starts loader 1, and onCreateLoader builds an OR selection
 * over those ids. onLoadFinished attaches a new adapter, swaps in the cursor and hides the
 * spinner. When nothing matches, it moves the shared pager to the All page.
 */
package com.mb.recients.callstats;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mb.swipedial.R;
import com.mb.utils.StartPhoneCall;
import com.mb.utils.Utils;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Fragment which lists all calls that has been grouped into the current call
 * in the recients list. This list is list only the relevant calls to the currently 
 * selected contact.
 */
public class CallstatsdialogInGroup extends Fragment implements 
LoaderManager.LoaderCallbacks<Cursor> {

	public Array PhoneNumbers;
	ProgressBar spinner;
	ArrayList<?> mSelectedItems;
	StartPhoneCall Dialer = new StartPhoneCall();
	Cursor cursor;
	ListView lst;
	boolean Showallcalls = false;
    RecientCursorAdapterGroup adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.callstats_details_listview_group,
                                                            null);
		if (Utils.debug) Log.d("ContactDetailDialog", "onCreateView");
		
		lst = (ListView)root.findViewById(R.id.contact_details_listview_list_group );
	    lst.setDivider(new ColorDrawable( Utils.RecentDividerColor));
	    lst.setDividerHeight(1);
	    spinner = (ProgressBar)root.findViewById(R.id.spinner);
	    LinearLayout layout = (LinearLayout)root.findViewById(R.id.contactdetails_list_background);
	        
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(getResources().getString(R.string.caller_details));
		
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// On later starts, initLoader reuses the existing loader with id 1 instead of querying
		// again. Its cursor is delivered to onLoadFinished.
		getLoaderManager().initLoader(1, null, this);

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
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

		String strOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
		StringBuilder strSearch1 = new StringBuilder();
		// call log ids are bound as arguments instead of being written into the selection
		ArrayList<String> strSearchData = new ArrayList<String>();
		
		// With an empty id list the loop adds nothing, so both the selection and its arguments
		// stay empty.
		if(CallStatsViewpager.mCalllogIDs.size()<1){
		    for( String key : CallStatsViewpager.mCalllogIDs ){
		    	strSearch1.append(CallLog.Calls._ID + " = ?" );
		    	strSearchData.add(key);
		    }
		}
		else{
			// Every id except the last is followed by OR. Example: ids 12, 15 and 20 give "_id = ?
			// OR _id = ? OR _id = ?" with arguments 12, 15 and 20 in that order.
			int counter = 0;
			int size = CallStatsViewpager.mCalllogIDs.size();
			for( String key : CallStatsViewpager.mCalllogIDs ){
				if(counter < (size-1)){
					strSearch1.append(CallLog.Calls._ID + " = ?" ).append(" OR ");
				}
				else{
					strSearch1.append(CallLog.Calls._ID + " = ?" );
				}			
				strSearchData.add(key);
				counter++;
			}
		}
		
		// Rows come back in the call log's default sort order.
		return new CursorLoader(getActivity(), Uri.parse("content://call_log/calls"), strFields, strSearch1.toString(), strSearchData.toArray(new String[0]), strOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor data) {
	    // A new adapter is built on each load. It starts with a null cursor, which swapCursor then
	    // replaces with the loaded data.
	    adapter = new RecientCursorAdapterGroup(getActivity(), null,lst, Utils.convertDpToPixel(0, getActivity()),RecientCursorAdapterGroup.screen_callstats );
        lst.setAdapter(adapter);
	    spinner.setVisibility(View.GONE);
		adapter.swapCursor(data);
		// An empty result switches the pager to page 1, the All list, so the user lands on a page
		// that shows calls.
		if(data.getCount() == 0){
			CallStatsViewpager.mViewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		
	}
}
