/*
 * Lets the user pick a phone number from the device contacts and returns the chosen row to the
 * activity that started it. onCreate loads the layout and calls Recalculate, which queries every
 * phone-number row, binds it to the list below a "remove speed dial" header, and installs the
 * click handler. A click sends back the launching intent with the same "number" extra plus the
 * picked row's id, or -1 for the header, and then finishes. onDestroy closes the cursor.
 */
package com.mb.contactlist;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;

import com.mb.swipedial.R;
import com.mb.utils.Utils;

public class ContactPickActivity extends ListActivity {
	String SpeedDialId;
	ContactCursorAdapter adapter2;

	Cursor cursor;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contactpicker);

		Recalculate("");

	}

	public void Recalculate(String filter) {
		// Rows are sorted by contact name in the device's locale order, and a contact's default
		// number comes first among that contact's numbers.
		String PEOPLE_SORT = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC" + ", " + //
			ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY + " DESC";

		String[] PEOPLE_PHONE_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone._ID,
			ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
			ContactsContract.CommonDataKinds.Phone.LABEL, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID, };

		// A null selection returns every phone row, so the list is never filtered.
		cursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
			PEOPLE_PHONE_PROJECTION, null, null, PEOPLE_SORT);

		// These are the raw column names of the display name and the phone number ("data1"), shown
		// in the name and number views of each row.
		String[] columns = new String[] { "display_name", "data1" };

		View ViewRemoveSpeedDial = this.getLayoutInflater().inflate(R.layout.listview_header_speedial_remove, this
			.getListView(), false);

		// The header must be added before setListAdapter so that it appears as list position 0.
		this.getListView().addHeaderView(ViewRemoveSpeedDial);

		SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this, R.layout.listview_detail_tab_recient_list, cursor,
			columns, new int[] { R.id.recient_contact_name, R.id.recient_contact_number });

		this.setListAdapter(mAdapter);

		this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long rowid) {
				Utils.vibrate(v.getContext());

				Intent intent = getIntent();

				// The "number" extra is read from the launching intent and written back unchanged,
				// so the result names the same speed-dial entry it was opened for.
				SpeedDialId = intent.getStringExtra("number");

				int contactid = -1;
				// Position 0 is the "remove speed dial" header, so list rows are offset by one
				if (position > 0) {
					cursor.moveToPosition(position - 1);
					// This is the phone data row's _ID from the projection, not CONTACT_ID.
					contactid = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data._ID));
				}
				if (position == 0)
					contactid = -1;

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
