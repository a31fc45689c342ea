/*
 * Renders one phone row per cursor row, showing the formatted number, a type label and a checkbox
 * marking the contact's default number. newView inflates the row layout and caches its three
 * widgets in a Contact_ViewHolder stored as the view's tag. bindView then fills those widgets from
 * the cursor's current row, reading the NUMBER, LABEL, TYPE and IS_SUPER_PRIMARY columns.
 */
package com.mb.contactpicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mb.swipedial.R;
import com.mb.utils.Contact_ViewHolder;
import com.mb.utils.PhoneNumberFormattingTask;

@SuppressWarnings("deprecation")
public class ContactPickerAdapter extends CursorAdapter {

	private final LayoutInflater iInflater;

	public ContactPickerAdapter(Context context, Cursor c) {
		super(context, c);
		iInflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Get the view holder for the item
		final Contact_ViewHolder holder = (Contact_ViewHolder) view.getTag();


		String number = cursor
				.getString(cursor
						.getColumnIndex(Phone.NUMBER));
		String phone_type_label = cursor
				.getString(cursor
						.getColumnIndex(Phone.LABEL));
		// A null custom label falls back to the platform's localized name for the numeric type,
		// such as the string for a mobile number.
		if (phone_type_label == null) {
			int phone_type_int = cursor
					.getInt(cursor
							.getColumnIndex(Phone.TYPE));
			 phone_type_label = context
						.getString(Phone
								.getTypeLabelResource(phone_type_int));
		}
		holder.contact_pick_number.setText(PhoneNumberFormattingTask.FormatPhoneNumber(number, view.getContext()));
		holder.contact_pick_type.setText(phone_type_label);
		// Rows are reused for other numbers, so the checkbox is cleared before being set;
		// otherwise a row that once showed the default number would stay checked.
		holder.default_contact_number.setChecked(false);
		
		// IS_SUPER_PRIMARY equal to 1 marks the contact's default number, and any other value
		// leaves the box unchecked.
		boolean Primary = (cursor.getInt(cursor
				.getColumnIndex(Data.IS_SUPER_PRIMARY)) == 1);
		if (Primary) {
			holder.default_contact_number.setChecked(true);
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) throws Fragment.InstantiationException {
		final View view = iInflater.inflate(
				R.layout.contact_picker_listview_detail_tab, parent, false);

		Contact_ViewHolder holder = new Contact_ViewHolder();
		holder.contact_pick_number = (TextView) view
				.findViewById(R.id.contact_pick_number);
		holder.contact_pick_type = (TextView) view
				.findViewById(R.id.contact_pick_type);
		holder.default_contact_number = (CheckBox) view
				.findViewById(R.id.checkBox1);
		holder.default_contact_number.setChecked(false);

		view.setTag(holder);
		return view;
	}
}
