/*
 * Shows the contacts that have a phone number in a CoverFlow and dials the tapped one. onCreate
 * finds the view and calls BindDataSource, which queries the contacts provider in an order chosen
 * by a preference and attaches an ImageAdapter over the resulting cursor. A click passes that same
 * cursor and the clicked position to DB.CheckAndDial. If the query finds no rows while
 * "pref_show_all_contacts" is stored as false, the preference is switched on and the query is
 * repeated. The activity finishes whenever the width is not greater than the height, and it closes
 * its cursor in onDestroy.
 */
package com.mb.coverflow;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

import com.mb.swipedial.R;
import com.mb.utils.DB;
import com.mb.utils.Utils;

public class coverflowActivity extends Activity {

	CoverFlow coverFlow;
	ImageAdapter coverImageAdapter;
	Cursor cCursor;
	SharedPreferences prefs;
	Boolean Tried = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_coverflow);

		// Bind data source and set listener
		coverFlow = (CoverFlow) findViewById(R.id.coverflowReflect);
		BindDataSource();
		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long rowid) {
				Utils.vibrate(v.getContext());
				// The position indexes cCursor directly, which holds because the adapter is built
				// over this same cursor.
				DB.CheckAndDial((Activity) v.getContext(), cCursor, position,
						false, true);
			}
		});
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) { 
      super.onConfigurationChanged(newConfig); 
      
      // A square or portrait configuration ends the activity, for example 720 wide by 1280 high.
      if (getResources().getDisplayMetrics().widthPixels <= getResources().getDisplayMetrics().heightPixels) {
          finish();
      }
    }
		
	public void BindDataSource() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		Boolean SortBySurname = prefs.getBoolean("pref_sort_by_surname", false);	
		String SortOrder;
		// With "pref_sort_by_surname" true, rows are ordered by the alternative display name,
		// which is upper-cased and localized-collated; otherwise they are ordered by display name.
		if (SortBySurname) {
			SortOrder = "UPPER(display_name_alt) COLLATE LOCALIZED ASC";
		} else {
			SortOrder = "UPPER(display_name) COLLATE LOCALIZED ASC";
		}	
		
		// The text from DB.Filterallcontacts is appended directly after IN_VISIBLE_GROUP with no
		// separator, and the query has no selection arguments.
		cCursor = getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				null,
				ContactsContract.Contacts.HAS_PHONE_NUMBER
						+ " > 0 AND "
						+ ContactsContract.Data.IN_VISIBLE_GROUP
						+ DB.Filterallcontacts(this), null, SortOrder);

		if (cCursor != null) {
			coverImageAdapter = new ImageAdapter(this, cCursor);
			coverFlow.setAdapter(coverImageAdapter);
			coverFlow.setSpacing(30);
			coverFlow.setSelection(4, true);
			coverFlow.setAnimationDuration(1000);
		}
		// Nothing found, revert to default and try again
		if (cCursor != null && cCursor.getCount() == 0 && Tried == false && prefs.getBoolean("pref_show_all_contacts", true) == false) {
			prefs.edit().putBoolean("pref_show_all_contacts", true).commit();
			// The empty cursor is closed because the recursive call replaces both cCursor and the
			// adapter.
			cCursor.close();
			BindDataSource();
			Tried = true;
		}
	}

	@Override
	protected void onDestroy() {
		// The cursor can be null when the provider query failed to return one.
		if (cCursor != null) {
			cCursor.close();
		}
		super.onDestroy();
	}
}
