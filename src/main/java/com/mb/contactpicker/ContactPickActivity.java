/*
 * Lists every phone number in the contacts provider, with a header row above them, and returns the
 * tapped row's phone data id to the activity that started it. onCreate calls Recalculate, which
 * queries the numbers, binds name and number to each row, and installs the click listener. The
 * listener echoes the caller's "number" extra back with "Contact_Data_ID" and finishes. The cursor
 * field is shared by the listener, which reads the tapped row, and onDestroy, which closes it.
 */
package com.mb.contactpicker;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.mb.contactlist.ContactCursorAdapter;
import com.mb.swipedial.R;
import com.mb.utils.Utils;

public class ContactPickActivity extends ListActivity {

	Cursor cursor;
	ContactCursorAdapter adapter2;
	String SpeedDialId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactpicker);
		Recalculate("");
	}

	public void Recalculate(final String filter) {
		// Sorts names in locale-aware order; among rows with the same name, a super-primary
		// (default) number comes first.
		String PEOPLE_SORT = RawContacts.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC, "
				+ Data.IS_SUPER_PRIMARY + " DESC";
		final String[] PEOPLE_PHONE_PROJECTION = new String[] {
				Phone._ID, // 0
				Phone.LOOKUP_KEY, // 1
				Phone.DISPLAY_NAME, // 2
				Phone.NUMBER, // 3
				Phone.TYPE, // 4
				Phone.LABEL, // 5
				Phone.CONTACT_ID, // 6
				Phone.PHOTO_ID // 7
		};

		 // No selection, so every phone row of every contact is returned.
		 cursor = getContentResolver().query(Phone.CONTENT_URI,
				PEOPLE_PHONE_PROJECTION, null, null, PEOPLE_SORT);

		String[] columns = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };

		View headerView = getLayoutInflater().inflate(
				R.layout.listview_header_speedial_remove, getListView(), false);
		// The header takes list position 0, which shifts every cursor row down by one in the click
		// listener below.
		getListView().addHeaderView(headerView);

		SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this,
				R.layout.listview_detail_tab_recient_list, cursor, columns,
				new int[] { R.id.recient_contact_name,
						R.id.recient_contact_number });

		this.setListAdapter(mAdapter);
		getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long rowid) {
				Utils.vibrate(v.getContext());
				// -1 tells the caller the header row was tapped; for example, tapping position 3
				// reads cursor row 2's _id instead.
				int contactid = -1;
				Intent intent = getIntent();
				// The result intent is the one that started this activity, so the caller's
				// "number" extra is returned unchanged.
				SpeedDialId = intent.getStringExtra("number");
				if (position > 0) {
					// Row 0 is the header, so cursor rows are shifted by one
					cursor.moveToPosition(position - 1);
					contactid = cursor.getInt(cursor
							.getColumnIndexOrThrow("_id"));
				}
				if (position == 0) {
					contactid = -1;
				}
				intent.putExtra("number", SpeedDialId);
				intent.putExtra("Contact_Data_ID", contactid);

				setResult(RESULT_OK, intent);
				finish();
			}

		});
	}

	@Override
	protected void onDestroy() {
		// The list's cursor is this activity's own query; nothing else closes it.
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}

}
