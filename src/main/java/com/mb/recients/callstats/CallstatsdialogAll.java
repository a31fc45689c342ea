package com.mb.recients.callstats;

import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mb.recients.RecientListAdapter;
import com.mb.recients.RecientStock;
import com.mb.swipedial.R;
import com.mb.utils.StartPhoneCall;
import com.mb.utils.Utils;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Fragment which lists only the relevant calls to the currently selected contact.
 */
public class CallstatsdialogAll extends Fragment {

	public Array PhoneNumbers;
	ProgressBar spinner;
	ArrayList<?> mSelectedItems;
	StartPhoneCall Dialer = new StartPhoneCall();
	Cursor cursor;
	ListView lst;
	boolean Showallcalls = false;
    RecientListAdapter adapter1;
	/**
	 * Static and replaced on every onCreateView. SearchRecientListForNumber fills it and refreshes
	 * the adapter built on it.
	 */
	public static ArrayList<RecientStock> recientstock;
	ContentObserver callLogObserver;

	/**
	 * Creation of the listview constructedd of the
	 * recientsview row being slightly larger.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.callstats_details_listview_all,
                                                            null);
		if (Utils.debug) Log.d("ContactDetailDialog", "onCreateView");

		lst = (ListView)root.findViewById(R.id.contact_details_listview_list_all );
	    lst.setDivider(new ColorDrawable( Utils.RecentDividerColor));
	    lst.setDividerHeight(1);
	    spinner = (ProgressBar)root.findViewById(R.id.spinner);
	    LinearLayout layout = (LinearLayout)root.findViewById(R.id.contactdetails_list_background);
	        
	    recientstock = new ArrayList<RecientStock>();
	   	adapter1 = new RecientListAdapter(getActivity(),lst,recientstock,Utils.convertDpToPixel(60, getActivity()),RecientListAdapter.screen_callstats);
			
		// Searches by the E164 number held in the hosting activity's static field, which its
		// onCreate sets before the pager creates this page.
		new SearchRecientListForNumber(getActivity(),lst,recientstock,adapter1,CallStatsViewpager.numberE164).execute(); 	               
		// A change to the call log, such as a deleted call, searches again so that the list follows
		// it. This page's own list and number are kept, as a later screen replaces the static ones.
		final ArrayList<RecientStock> stock = recientstock;
		final String numberE164 = CallStatsViewpager.numberE164;
		callLogObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				new SearchRecientListForNumber(getActivity(),lst,stock,adapter1,numberE164).execute();
			}
		};
		getActivity().getContentResolver().registerContentObserver(CallLog.CONTENT_URI, true, callLogObserver);
		// The spinner is hidden as soon as the search starts, not when it finishes.
		spinner.setVisibility(View.GONE);	        
       
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(getResources().getString(R.string.caller_details));
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
	}

	@Override
	public void onStart(){
		super.onStart();

	}

}
