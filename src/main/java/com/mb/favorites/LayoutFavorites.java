/*
 * Shows starred contacts that have a phone number, in a grid or a list chosen by the same
 * preference the adapter reads. onCreateView inflates the matching layout and loads prefs.
 * onActivityCreated finds the view and attaches an adapter with no cursor yet, onStart starts
 * loader 1, and onLoadFinished swaps the query result into the adapter. onDestroy tears this down
 * and clears the static instance.
 */
package com.mb.favorites;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.mb.swipedial.R;
import com.mb.utils.Utils;

import java.util.Date;

public class LayoutFavorites extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	
	/**
	 * Static fields outlive any one fragment; onDestroy clears f but leaves context set.
	 */
	static LayoutFavorites f;
	static Context context;
	SharedPreferences prefs;
	GridView gridlst;
	ListView lst;
	FavoritesListCursorAdapter adapter2;
	ViewGroup root;
	Date then;
	boolean debug = Utils.debug;
	
    /**
     * The context is static and shared by every instance. onCreateView sets it again from the
     * fragment's activity, so a fragment the system rebuilds without newInstance has it too.
     */
    public static Fragment newInstance(Context c) {
        context=c;
    	f = new LayoutFavorites();		
		return f;
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        then = new Date();
    	LogTimings("Favorites:onCreateView:start");
		context = getActivity();
    	prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	if (prefs.getBoolean("pref_fav_use_grid_or_list",true)) root= (ViewGroup) inflater.inflate(R.layout.layout_grid_favorites, null);
    	else root= (ViewGroup) inflater.inflate(R.layout.layout_favorites, null);
    	   
    	LogTimings("Favorites:onCreateView:end");
    	return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// prefs is set in onCreateView, which runs before this callback; the grid and list layouts
    	// both use the id tab_favorites_list.
    	if (prefs.getBoolean("pref_fav_use_grid_or_list",true)){
    		gridlst = (GridView) getView().findViewById(R.id.tab_favorites_list);
    		prefs = PreferenceManager.getDefaultSharedPreferences(context);
    		String columns=prefs.getString("pref_dialer_favourites_rows", "2");		
    		// Uses the same column preference as the adapter's cellWidth, so each square grid
    		// photo matches the column width.
    		gridlst.setNumColumns(Integer.parseInt(columns));
    		Utils.SetBackgroundPerfsOnList(gridlst,context);
    	}
    	else {
    		lst = (ListView) getView().findViewById(R.id.tab_favorites_list);
    		Utils.SetBackgroundPerfsOnList(lst,context);
    	}
    	
    	if (prefs.getBoolean("pref_fav_use_grid_or_list",true)){
    		// The adapter starts with a null cursor; rows appear only after onLoadFinished swaps
    		// one in.
    		adapter2 = new FavoritesListCursorAdapter(context, null,gridlst);
    		gridlst.setAdapter(adapter2);
    	}
    	else {
    		adapter2 = new FavoritesListCursorAdapter(context, null,lst);
    		lst.setAdapter(adapter2);
    	}
    }   
    	/**
    	 * Logs the ms elapsed since onCreateView set then; call it only while then is non-null.
    	 */
    	public void LogTimings(String c){
    		if (debug){
    			Date now = new Date();
    			Long difference=now.getTime()-then.getTime();
    			Log.d("Timing", c +" ms:" +difference);
    		}
    	}   
    
    

    @Override
      public void onStart() {
      	super.onStart();
    	// Loader id 1 must match destroyLoader in onDestroy; initLoader reuses an existing loader
    	// with that id instead of starting a new query.
    	getLoaderManager().initLoader(1, null, this);
      	if (debug){
      		LogTimings("Favorites:onStart:end");
      		Date now = new Date();
      		Long difference=now.getTime()-then.getTime();
      		Toast.makeText(context, "Faorites ms:" +difference, Toast.LENGTH_LONG).show();
      	}
      }
    
    
    @Override
	public void onDestroy() {
    	// Detaches adapters and background drawables before dropping the references.
    	Utils.unbindDrawables(root);
    	getLoaderManager().destroyLoader(1);
		if (gridlst != null) {
			gridlst.setAdapter(null);
			gridlst.setBackgroundDrawable(null);
			gridlst = null;
		}
		if (lst != null) {
			lst.setAdapter(null);
			lst.setBackgroundDrawable(null);
			lst = null;
		}
		adapter2 = null;
		then = null;
		root=null;
		f=null;
		System.gc();
        super.onDestroy();
	}
	

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A null projection returns all contact columns, including the id, lookup key and both
		// display-name columns the adapter reads. The selection keeps starred contacts with at
		// least one number, sorted by upper-cased display name with localized collation.
		return new CursorLoader(	getActivity(), 
												ContactsContract.Contacts.CONTENT_URI,
												null,
												ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0 and " +  ContactsContract.Contacts.STARRED + " = 1",  
												null, 
												new StringBuilder().append("UPPER(").append(ContactsContract.Contacts.DISPLAY_NAME).append(")").append(" COLLATE LOCALIZED ASC").toString());
         
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor hands back the previous cursor without closing it; the loader owns and closes
		// its cursors.
		adapter2.swapCursor(cursor);		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
	
	
	
	
	
	
}
