/*
 * Shows the device call log, newest call first, in a ListView fed by a CursorLoader.
 * onActivityCreated builds a RecientCursorAdapter with no cursor and starts loader 1.
 * onCreateLoader queries the call_log provider, and onLoadFinished swaps the finished cursor into
 * the adapter. onDestroy tears down loader 1 and the view's drawables. newInstance sets the static
 * instance and context, and it must be called before onActivityCreated because the adapter is
 * built with that static context.
 */
package com.mb.recients;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.widget.ListView;
import android.widget.Toast;

import com.mb.swipedial.R;
import com.mb.utils.Utils;

import java.util.Date;

public class LayoutRecients extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private ListView lst;

	private SharedPreferences prefs;

	boolean debug = Utils.debug;


	private SharedPreferences.OnSharedPreferenceChangeListener listener;

	private RecientCursorAdapter adapter2 ;
	static LayoutRecients instance;
	static Context context;

	Date now,then;




	public static Fragment newInstance(Context context) {

	
		instance = new LayoutRecients();
		
		LayoutRecients.context = context;
		return instance;
	}
	
	ViewGroup root;
	
	
	@Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This is the starting point for the debug timings logged in onActivityCreated and
		// onStart.
		then = new Date();

                   root = (ViewGroup) inflater.inflate(R.layout.layout_recients, null);
         
         return root;
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

		

	lst = (ListView) getView().findViewById(R.id.tab_recient_list);

	
	registerForContextMenu(lst);
	if (debug){
		now = new Date();
		Long difference = now.getTime() - then.getTime();
		Log.d("Timing","LayoutRecients ms:" + difference);
	}
	Utils.SetBackgroundPerfsOnList(lst,getActivity());
		
	// Starting with a null cursor makes the list show empty until the loader delivers. The 72dp
	// value is converted to device pixels before it is passed.
	adapter2 = new RecientCursorAdapter(context, null,lst,Utils.convertDpToPixel(72.0F, getActivity()),true);

	lst.setAdapter(adapter2);

    getLoaderManager().initLoader(1, null, this); //async loader


}

@Override
public void onStart() {
	super.onStart();
	if (debug){
		 now = new Date();
		Long difference = now.getTime() - then.getTime();
		Log.d("Timing","LayoutRecients:onStart ms:" + difference);
		Toast.makeText(getActivity(), "LayoutRecients ms:" + difference,  Toast.LENGTH_LONG).show();
	}
	// A new SetCallsIsRead task runs each time the fragment starts, not only on first creation.
	SetCallsIsRead sr = new SetCallsIsRead(getActivity());
	sr.execute();
}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		lst.setBackgroundDrawable(null);
		
	}

	@Override
	public void onDestroy() {

		Utils.unbindDrawables(root);
		
		// This uses the same id 1 as initLoader, so it releases that loader and the cursor it
		// delivered.
		getLoaderManager().destroyLoader(1); //async loader
		
		
		lst.setBackgroundDrawable(null);
		
		instance = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public Loader<Cursor> onCreateLoader( int id, Bundle args) {
		 

        // Only these columns reach the adapter, so any column the adapter reads must be listed
        // here.
        final String[] STAR_PROJECTION = new String[] {
            CallLog.Calls._ID,
            CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.CACHED_NUMBER_TYPE,
            CallLog.Calls.CACHED_NUMBER_LABEL,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION,
        };

        // Sort by newest first
        final String STAR_SORT = CallLog.Calls.DATE + " DESC";
		
        return new CursorLoader(getActivity(),Uri.parse("content://call_log/calls"), STAR_PROJECTION, null, null,STAR_SORT);
	}

	@Override
	public void onLoadFinished( Loader<Cursor> loader, Cursor cursor) {
	// swapCursor does not close the previous cursor, because the loader owns and closes the
	// cursors it delivers.
	adapter2.swapCursor(cursor);
		
	}

	@Override
	public void onLoaderReset( Loader<Cursor> loader) {
		
	}

}
