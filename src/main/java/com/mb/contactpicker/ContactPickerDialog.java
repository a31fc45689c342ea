/*
 * Shows one contact, chosen by lookupKey, as a dialog with its photo, name, extra details and
 * phone numbers. The user picks a number to dial or text, or marks it as the default. The caller
 * sets the public fields (activity, lookupKey, ContactID and the mode flags) before the dialog is
 * shown. onCreateView finds the views and wires the cancel, save and dial buttons. onStart queries
 * the numbers, attaches the adapter and preselects the super-primary number. The buttons then read
 * the shared cursor at selectedPosition, and editPrimary writes the default flag back through a
 * batch update.
 */
package com.mb.contactpicker;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.swipedial.R;
import com.mb.utils.DB;
import com.mb.utils.ImageThreadLoader;
import com.mb.utils.Utils;
import com.mb.viewpager.StartPhoneCall;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class ContactPickerDialog extends DialogFragment {

	/**
	 * Host activity supplied by the caller; it is used for the image loader, content queries,
	 * dialing and texting, so it must be set before the view is created.
	 */
	public Activity activity;

	/**
	 * Written into editPrimary's CONTACT_ID match when a default number is saved.
	 */
	public long ContactID;
	StartPhoneCall Dialer = new StartPhoneCall();
	 ListView ContactInfoListView;
	 ListView contactPickerList;
	 ArrayList<?> mSelectedItems;
	 TextView ContactName;
	 Button save;
	 Button dial;
	 Button cancel;
	 Cursor cursor;
	 /**
	  * Holds the cursor position of the selected number, or -1 when none is selected.
	  */
	 int selectedPosition = -1;
	 ImageView ContactPhoto;
	public String HostingActivity;
	 public Array PhoneNumbers;
	 /**
	  * Selects the contact whose phone rows and details onStart loads.
	  */
	 public String lookupKey;
	 ContactPickerAdapter adapter;
	 CheckBox default_number_checkbox;
	 /**
	  * DialAfter makes the dial button place a call, TextAfter sends a text instead of or as well
	  * as the call, VideoAfter is passed through to the call, and EditMode keeps the save button
	  * visible.
	  */
	 public boolean DialAfter = false;
	public boolean EditMode =false;
		public boolean TextAfter =false;
		public boolean VideoAfter =false;
	public ImageThreadLoader imageLoader;
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.contact_picker_listview, container);
		if (Utils.debug) Log.d("ContactPickerDialog", "onCreateView");
		  ContactPhoto = (ImageView)  view.findViewById(R.id.contact_picker_contact_photo);
		  ContactName = (TextView)  view.findViewById(R.id.contact_picker_contact_name);
		  ContactInfoListView =(ListView) view.findViewById(R.id.contact_info_list_view);
		  imageLoader = new ImageThreadLoader(activity);
		contactPickerList = (ListView)  view.findViewById(R.id.contact_picker_listview_list);
		default_number_checkbox =  (CheckBox)  view.findViewById(R.id.default_checkbox);
		cancel = (Button)view.findViewById(R.id.Cancel);
		
		cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (Utils.debug) Log.d("ContactPickerDialog", "onClick:cancel");
            	Utils.vibrate(getActivity());
            	getDialog().dismiss();
            }
        });
		save = (Button)view.findViewById(R.id.Save);
		save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Utils.vibrate(getActivity());
            	if (Utils.debug) Log.d("ContactPickerDialog", "onClick:save");
            	// With nothing selected, selectedPosition is -1, moveToPosition(-1) returns false,
            	// and nothing is written.
            	if(default_number_checkbox.isChecked())
            	{
            		if (cursor.moveToPosition(selectedPosition)){
            		editPrimary(cursor, String.valueOf(ContactID), cursor.getString(cursor
    	                    .getColumnIndex(Phone.NUMBER)),1);
            		if (Utils.debug) Log.d("ContactPickerDialog", "save:onClick:save:editPrimary" + String.valueOf(ContactID) + " " +cursor.getString(cursor
        	                    .getColumnIndex(Phone.NUMBER))); 
    	            adapter.notifyDataSetChanged();
    	            if (selectedPosition >-1) {
    	            cursor.moveToPosition(selectedPosition);
    	            }
            	}}
            	// After a save the cancel button reads as close; choosing another row switches it
            	// back to cancel.
            	cancel.setText(getResources().getString(R.string.changelog_close));
            }
        });
		
		dial= (Button)view.findViewById(R.id.dial);
    	dial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Utils.vibrate(getActivity());
            	if (Utils.debug) Log.d("ContactPickerDialog", "onClick:dial");
            	   // The dial button is disabled until a row is selected or a default number is
            	   // found, so this guard mostly covers direct calls.
            	   if (selectedPosition > -1){
				 cursor.moveToPosition(selectedPosition);
    		// Marking the default also works from the dial button, so saving and calling need only
    		// one tap.
    		if (default_number_checkbox.isChecked())
    		{
    		editPrimary(cursor, String.valueOf(ContactID), cursor.getString(cursor
		                    .getColumnIndex(Phone.NUMBER)),1);
    		if (Utils.debug) Log.d("ContactPickerDialog", "dial:onClick:editPrimary" + String.valueOf(ContactID) + " " +cursor.getString(cursor
	                    .getColumnIndex(Phone.NUMBER)));
    		}
    		// The two flags are checked independently, so with both set the number is called and
    		// then texted.
    		if(DialAfter)
    		{
    			if (Utils.debug) Log.d("ContactPickerDialog",  "onClick:Dialer.dial" + cursor.getInt(cursor
									.getColumnIndex(Data.CONTACT_ID)) + " " +  cursor.getString(cursor
									.getColumnIndex(Phone.NUMBER)));
    		Dialer.dial(activity.getBaseContext(), cursor.getInt(cursor
							.getColumnIndex(Data.CONTACT_ID)),  cursor.getString(cursor
									.getColumnIndex(Phone.NUMBER)) , VideoAfter,false);
       		}
    		if(TextAfter)
    		{
    		Dialer.sendText(activity.getBaseContext(),  cursor.getString(cursor
									.getColumnIndex(Phone.NUMBER)));
    		}
    	}
            	getDialog().dismiss();
            }
        });
		
		     getDialog().setTitle(getResources().getString(R.string.pick_a_phone_number));
		  return view;
	}
	
	
	public void onStart() {
		try{
			String DialOrText = getResources().getString(R.string.dial);
		if (TextAfter == true) {
			DialOrText = getResources().getString(R.string.text);
		}
		if (EditMode == false) {
			save.setVisibility(View.GONE);
		}
		dial.setText(DialOrText);
		// Disabled until a row is tapped or the scan below finds a default number.
		dial.setEnabled(false);
		// A null projection returns every column, which the adapter and editPrimary
		// (IS_SUPER_PRIMARY, data2) rely on. The last start's cursor is closed first.
		if (cursor != null) {
			cursor.close();
		}
		cursor = getActivity()
				.getContentResolver()
				.query(Phone.CONTENT_URI, null,
						Phone.LOOKUP_KEY + " = ?",
						new String[] { lookupKey }, null);
		// With more than three numbers the scrollbar stays visible, showing that the list scrolls.
		if(cursor.getCount() > 3)
		{
			contactPickerList.setScrollbarFadingEnabled(false);
		}
		boolean primary;
		mSelectedItems = new ArrayList();
		adapter = new ContactPickerAdapter(getActivity(),cursor);
		  contactPickerList.setOnItemClickListener(new OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position,
		                long id) {
		        	Utils.vibrate(getActivity());
		        	// Only the rows currently on screen are unchecked; rows scrolled off get their
		        	// checkbox state from bindView when they return.
		        	int childCount = parent.getChildCount();
		                for (int i = 0; i < childCount; i++) {
		                     View v = parent.getChildAt(i);
		                     ((CheckBox) v.findViewById(R.id.checkBox1)).setChecked(false);
		                     }
		        	  CheckBox checkbox  = ((CheckBox) view.findViewById(R.id.checkBox1));
                      checkbox.setChecked(true);
                      cancel.setText(getResources().getString(R.string.cancel));
                      // The list has no header, so the list position is also the cursor position
                      // that the buttons move to.
                      selectedPosition = position;
                      dial.setEnabled(true);
		        }
		    });
		contactPickerList.setAdapter(adapter);

		// Preselect the contact's default number, if it has one
		while (cursor.moveToNext()) {
			primary = (cursor.getInt(cursor
							.getColumnIndex(Data.IS_SUPER_PRIMARY)) == 1);
			if (primary) {
				selectedPosition = cursor.getPosition();
				dial.setEnabled(true);
			}
		}
		

		 //Now we get the user contact information from db.



			final Cursor dcursor = activity.getContentResolver().query(
	        		ContactsContract.Data.CONTENT_URI,
	        		new String[]{ ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.PHOTO_ID, ContactsContract.Data.CONTACT_ID } ,
	        		ContactsContract.Data.LOOKUP_KEY + "=?",
	        		new String[]{ lookupKey }, null);
		  if( dcursor.moveToNext() ){
		  final String display_name = dcursor.getString(dcursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
		  ContactName.setText(display_name);
		  	       final long coId = dcursor.getLong( dcursor.getColumnIndexOrThrow( ContactsContract.Data.CONTACT_ID ) );
		       // Builds the contact's own URI from its id, for example id 42 gives the Contacts
		       // URI ending in /42, used for the photo and the edit action.
		       final Uri phContactUri = ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, coId );
		       // The placeholder is set first and then replaced by the loaded photo.
		       ContactPhoto.setImageResource(R.drawable.ic_contact_picture_holo_dark);
				ContactPhoto.setTag(phContactUri.toString());
				ContactPhoto.setImageBitmap(ImageThreadLoader
						.loadContactPhoto(getActivity(), phContactUri));
				ContactPhoto.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	Utils.vibrate(activity);
		            	StartPhoneCall Dialer = new StartPhoneCall();
		            	Dialer.editcontact(v.getContext(), phContactUri);
		            }
				});
		        
		     // Details are looked up by contact id, and each non-empty one is listed in the order
		     // nickname, email, address, organization.
		     String email = DB.get_UserEmail(coId, activity.getApplicationContext());
		     String address = DB.get_UserAddress(coId, activity.getApplicationContext());
		     String organization = DB.get_UserOrganization(coId, activity.getApplicationContext());
		     String nickname = DB.get_UserNickName(coId, activity.getApplicationContext());
		     ArrayList<String> ContactInfoList = new ArrayList<String>();
		     final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(activity,R.layout.contact_picker_contact_info_listview_tab, ContactInfoList);
		     
		     if(nickname != null && !nickname.isEmpty()){
		    	 listAdapter.add(nickname);	    	 	
		   		}
		     if(email != null && !email.isEmpty()){
		    	 listAdapter.add(email);	    	 	
		   		}
		     if(address != null && !address.isEmpty()){
		    	 listAdapter.add(address);	    	 	
		   		}
		     if(organization != null && !organization.isEmpty()){
		    	 listAdapter.add(organization);	    	 	
		   		}
		     ContactInfoListView.setAdapter(listAdapter);
		  }
		  dcursor.close();
		
		
	} catch (Exception e) {
		String error = Log.getStackTraceString(e);
		Utils.dumpErrorToLogFile(getActivity(), error + " HostingActivity = " + HostingActivity);
	}
	super.onStart();
}
	
	/**
	 * Sets IS_SUPER_PRIMARY to primaryTo on the phone row of contactId that matches the type and
	 * number of the row phones is positioned on. Returns false when the provider call fails and
	 * true otherwise; the callers ignore the result.
	 */
	private Boolean editPrimary(Cursor phones, String contactId,
			String contactNumber, int primaryTo) {

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		String where = ContactsContract.Data.CONTACT_ID + " = ?" + " AND "
				+ ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ?"
				+ " AND " + ""
				+ ContactsContract.CommonDataKinds.Phone.TYPE + " = ?"
				+ " AND " + ContactsContract.CommonDataKinds.Phone.NUMBER
				+ " = ?";


		// data2 is the Phone.TYPE column. For ContactID 7 and a mobile row this gives {"7", the
		// phone item type, "2", the number as stored}.
		String[] params = new String[] {
				contactId,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				String.valueOf(phones
						.getInt(phones
								.getColumnIndexOrThrow("data2"))),
				contactNumber };
		ops.add(ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where, params)
				.withValue(ContactsContract.Data.IS_SUPER_PRIMARY, primaryTo)
				.build());

		// The batch holds only this one update, so it either applies or throws one of the
		// exceptions caught below.
		try {
			activity.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// Closes the cursor from the most recent onStart; earlier ones were closed when onStart
		// ran again.
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}
	
}
