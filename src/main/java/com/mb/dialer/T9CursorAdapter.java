/*
 * Fills the rows of the dialer's matching-contacts list from a cursor of phone entries joined with
 * contact data. newView inflates a row and stores its views and the cursor's column indices in a
 * Contact_ViewHolder. bindView reads each row through those cached indices, starts background
 * tasks that format the number and load the photo, and wires the taps. A tap dials the number and
 * resets the dial pad through the LayoutDialer given to the constructor. A long press offers call,
 * video call, text or edit, and a tap on the photo opens ContactPickerDialog to edit the contact.
 */
package com.mb.dialer;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mb.contactpicker.ContactPickerDialog;
import com.mb.swipedial.R;
import com.mb.utils.Contact_ViewHolder;
import com.mb.utils.ImageLoadTask;
import com.mb.utils.PhoneNumberFormattingTask;
import com.mb.utils.Utils;
import com.mb.viewpager.StartPhoneCall;
import com.u1aryz.android.lib.newpopupmenu.MenuItem;
import com.u1aryz.android.lib.newpopupmenu.PopupMenu;

public class T9CursorAdapter extends CursorAdapter {
	private Context iContext;
	private final LayoutInflater iInflater;
	private int MY_BACKGROUND_COLOR;
	StartPhoneCall Dialer = new StartPhoneCall();
	ContactPickerDialog contactpick = new ContactPickerDialog(); 
	ListView lst;
	LayoutDialer mLayoutDialer;
	public T9CursorAdapter(Context context, Cursor c, ListView List, LayoutDialer layoutdialer) {
		super(context, c);
		iInflater = LayoutInflater.from(context);
		iContext = context;
		MY_BACKGROUND_COLOR = context.getResources().getColor(R.color.call_log_voicemail_highlight_color);
		lst = List;
		mLayoutDialer = layoutdialer;
	}
	@Override
	public void bindView(final View view, Context context, Cursor cursor) {
		// The holder was attached in newView, so this relies on newView having built the view.
		// Each row view's context must be an Activity, since several calls below cast it.
		final Contact_ViewHolder holder = (Contact_ViewHolder) view.getTag();
		holder.T9_name.setText(cursor.getString(holder.T9_nameIndex));
		Utils.SetPhoneandT9TextColor(holder.T9_name, (Activity) view.getContext());
		final long Contact_ID = cursor.getLong(holder.T9_ID_Index);
		// The photo is loaded by the Data row id, while the menu and dialog use the contact id and
		// lookup key.
		final Uri phContactUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, cursor.getLong(holder.T9_dataID_Index));
		final String fPhoneNumber = cursor.getString(holder.T9_contactPhone_Index);
		final String fName = cursor.getString(holder.T9_nameIndex);
		holder.T9_contactPhone.setText(fPhoneNumber);
		// The raw number is shown first, and the task is started with the label to replace it with
		// the formatted text.
		new PhoneNumberFormattingTask((Activity) view.getContext(), holder.T9_contactPhone, fPhoneNumber).execute();
		Utils.SetPhoneandT9TextColor(holder.T9_contactPhone, (Activity) view.getContext());
		String Contacttext;
		String T9Label = cursor.getString(holder.T9_phone_LabelIndex);
		// A null custom label means a stock type, whose localised name comes from Phone's label
		// resource. For example, a mobile type in English gives "Mobile", shown as "M: ".
		if (T9Label == null) {
			final int ContactType = cursor.getInt(holder.T9_phone_typeIndex);
			Contacttext = view.getContext().getString(Phone.getTypeLabelResource(ContactType));
		} else {
			Contacttext = T9Label;
		}
		try {
			// Only the first character is shown, and an empty label shows "E: ". Any exception
			// here is reported in a toast instead of breaking the row.
			if (Contacttext.length() > 0) {
				holder.T9_phone_type.setText(String.valueOf(Contacttext.charAt(0)) + ": ");
			} else {
				holder.T9_phone_type.setText("E: ");
			}
		} catch (Exception e) {
			Toast.makeText(view.getContext(), "Error with contact " + cursor.getString(holder.T9_nameIndex), Toast.LENGTH_LONG).show();
		}
		Utils.SetPhoneandT9TextColor(holder.T9_phone_type, (Activity) view.getContext());
		holder.T9_Position = cursor.getPosition();
		new ImageLoadTask((Activity) view.getContext(), cursor.getPosition(), holder, phContactUri, holder.T9_photo, 3, 96).execute();
		// String.valueOf turns a null lookup key into the text "null".
		final String lookup_key = String.valueOf(cursor.getString(holder.T9_lookupKeyIndex));
		holder.T9_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.vibrate(v.getContext());
				ContactPickerDialog contactpick = new ContactPickerDialog();
				Activity host = (Activity) v.getContext();
				contactpick.activity = host;
				contactpick.HostingActivity = "T9CursorAdapter";
				// Opens the dialog in edit mode with dial-after set, naming the contact by both
				// lookup key and id.
				contactpick.EditMode = true;
				contactpick.DialAfter = true;
				contactpick.lookupKey = lookup_key;
				contactpick.ContactID = Contact_ID;
				contactpick.show(host.getFragmentManager(), "");
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.vibrate(v.getContext());
				StartPhoneCall Dialer = new StartPhoneCall();
				Dialer.dial(v.getContext(), (int) Contact_ID, fPhoneNumber, false, true);
				// Only this tap resets the dial pad; the long-press actions leave it as it is.
				mLayoutDialer.resetDialpad();
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.vibrate(v.getContext());
				PopupMenu menu = new PopupMenu(v.getContext());
				String display_name = fName;
				// A contact with no display name falls back to the unknown-caller string in the
				// header.
				if (display_name == null) display_name = view.getResources().getString(R.string.unknown_caller);
				menu.setHeaderTitle(view.getResources().getString(R.string.contact_actions_for) + " " + display_name);
				menu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {
					@Override
					public void onItemSelected(MenuItem item) {
						Utils.vibrate(view.getContext());
						// Ids 0 to 3 match the first argument of the menu.add calls below. Call
						// and video call differ only in the fourth dial argument.
						switch (item.getItemId()) {
						case 0:
							Dialer.dial(view.getContext(), (int) Contact_ID, fPhoneNumber,false, false);
							break;
						case 1:
							Dialer.dial(view.getContext(), (int) Contact_ID, fPhoneNumber,true, false);
							break;
						case 2:
							Dialer.sendText(view.getContext(), fPhoneNumber);
							break;
						case 3:
							Uri ContactContactsURI = Contacts.getLookupUri(Contact_ID, lookup_key);
							// This local shadows the Dialer field for the edit case only.
							StartPhoneCall Dialer = new StartPhoneCall();
							Dialer.editcontact(view.getContext(), ContactContactsURI);
							break;
						}
					}
				});
				menu.add(0, R.string.call_contact).setIcon(view.getResources().getDrawable(R.drawable.badge_action_call));
				menu.add(1, R.string.video_call_contact).setIcon(view.getResources().getDrawable(R.drawable.ic_groups_holo_dark));
				menu.add(2, R.string.sms_contact).setIcon(view.getResources().getDrawable(R.drawable.badge_action_sms));
				menu.add(3, R.string.edit_contact).setIcon(view.getResources().getDrawable(R.drawable.ic_contacts_holo_dark));
				menu.show(v);
				return true;
			}
		});
	}
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = iInflater.inflate(R.layout.dialpad_row, parent, false);
		Contact_ViewHolder holder = new Contact_ViewHolder();
		holder.T9_name = (TextView) view.findViewById(R.id.contact_name);
		holder.T9_photo = (ImageView) view.findViewById(R.id.contact_photo);
		holder.T9_phone_type = (TextView) view.findViewById(R.id.phone_type);
		holder.T9_contactPhone = (TextView) view.findViewById(R.id.contact_phone);
		// getColumnIndexOrThrow throws IllegalArgumentException if any of these seven columns is
		// missing. The indices are cached once per view, so any later cursor must keep the same
		// column layout.
		holder.T9_nameIndex = cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME);
		holder.T9_ID_Index = cursor.getColumnIndexOrThrow(Contacts._ID);
		holder.T9_lookupKeyIndex = cursor.getColumnIndexOrThrow(Contacts.LOOKUP_KEY) ;
		holder.T9_phone_typeIndex =  cursor.getColumnIndexOrThrow(Phone.TYPE);
		holder.T9_phone_LabelIndex = cursor.getColumnIndexOrThrow(Phone.LABEL);
		holder.T9_contactPhone_Index = cursor.getColumnIndexOrThrow(Phone.NUMBER);
		holder.T9_dataID_Index = cursor.getColumnIndexOrThrow(Contacts.Entity.DATA_ID);
		view.setTag(holder);
		return view;
	}
}
