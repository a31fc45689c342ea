/*
 * Shows a contact's name, photo and call statistics in a dialog. onCreateView binds the views and
 * the close button. onStart then looks the contact up in the contacts provider by lookupKey, fills
 * in the name and photo, and starts a StatsTask that fills in the counters and the call list off
 * the UI thread. That task hands its open call-log cursor to the list adapter, and onDestroy
 * closes it.
 */
package com.mb.recients.contactdetails;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mb.recients.RecientCursorAdapter;
import com.mb.swipedial.R;
import com.mb.utils.ImageThreadLoader;
import com.mb.utils.Utils;
import com.mb.viewpager.StartPhoneCall;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class ContactDetailsDialog extends DialogFragment {


    /**
     * The public fields are assigned by whoever creates the dialog. onStart reads activity and
     * lookupKey for the contact query and passes name and number to StatsTask, so they must be set
     * before the dialog starts.
     */
    public Activity activity;
    Button cancel;
    TextView text_calltime, text_numberofcalls_in, text_numberofcalls_out, text_numberofcalls_missed, ContactName;
    public String name;
    public String number;
    public long ContactID;
    public String lookupKey;
    public Array PhoneNumbers;
    ListView lst;
    ProgressBar spinner;
    CheckBox default_number_checkbox;
    StartPhoneCall Dialer = new StartPhoneCall();

    private ImageView ContactPhoto;
    Cursor cursor;
    public ImageThreadLoader imageLoader;
    RecientCursorAdapter adapter;
    ArrayList<?> mSelectedItems;
    /**
     * This is appended to error reports from onStart, so a failure can be tied to the screen that
     * opened the dialog; it stays empty if never set.
     */
    public String HostingActivity = ""; //Which activity hosted the dialog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.contact_details_listview,container);

        if (Utils.debug) {
            Log.d("ContactDetailDialog","onCreateView");
        }
        lst = (ListView) view.findViewById(R.id.contact_details_listview_list);
        text_calltime = (TextView) view.findViewById(R.id.textcalltime);
        text_numberofcalls_in = (TextView) view.findViewById(R.id.text_numberofcalls_in);
        text_numberofcalls_out = (TextView) view.findViewById(R.id.text_numberofcalls_out);
        text_numberofcalls_missed = (TextView) view.findViewById(R.id.text_numberofcalls_missed);
        spinner = (ProgressBar) view.findViewById(R.id.spinner);
        ContactName = (TextView) view.findViewById(R.id.contact_details_contact_name);
        ContactPhoto = (ImageView) view.findViewById(R.id.contact_details_contact_photo);
        cancel = (Button) view.findViewById(R.id.Cancel);


        //Set up the cancel button
        cancel.setText(getActivity().getResources().getText(R.string.changelog_close));

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utils.debug) {
                    Log.d("ContactDetailDialog","onClick:cancel");
                }
                Utils.vibrate(getActivity()); //Vibrate
                ContactDetailsDialog.this.getDialog().dismiss();


            }
        });

        getDialog().setTitle(getActivity().getResources().getString(R.string.caller_details));


        return view;
    }

    @Override
    public void onStart() {


        //Databind content provider, hand back cursor
        try {

            ContentResolver cr = activity.getContentResolver();
            String[] QuerySelect = new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.Data.CONTACT_ID};


            // Selects every Data row belonging to the contact with this lookup key. Only the first
            // row is read, for its display name and contact id.
            Cursor dcursor = cr.query(ContactsContract.Data.CONTENT_URI, QuerySelect, ContactsContract.CommonDataKinds.StructuredName.LOOKUP_KEY + "=?", new String[]{lookupKey}, null);


            //Get contact details
            if (dcursor.moveToNext()) {
                String display_name = dcursor.getString(dcursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

                //Fill contact name field
                ContactName.setText(display_name);


                //Get photo

                long coId = dcursor.getLong(dcursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));

                final Uri phContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, coId); //contact Uri

                // The placeholder drawable is set first and is then replaced by whatever
                // loadContactPhoto returns. The tag stores the contact URI string on the view.
                ContactPhoto.setImageResource(R.drawable.ic_contact_picture_holo_dark);
                ContactPhoto.setTag(phContactUri.toString()); //Set tag

                //Set photo
                ContactPhoto.setImageBitmap(ImageThreadLoader.loadContactPhoto(getActivity(), phContactUri));
                ContactPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Click the image

                        Utils.vibrate(activity); //Vibrate

                        StartPhoneCall Dialer = new StartPhoneCall();

                        Dialer.editcontact(v.getContext(), phContactUri);

                    }

                });

            }
            //Set opt text for empty cursor
            if (dcursor.getCount() == 0) {
                // No row means the lookup key matched nothing, so a generic unknown-caller label
                // stands in for the name.
                ContactName.setText(getActivity().getResources().getString(R.string.unknown_caller));

            }
            dcursor.close();
        } catch (Exception err) {
            //Email trace informaton to developer!
            String stacktrace = Log.getStackTraceString(err);
            // Any failure in the block above, including a null cursor, is reported with its stack
            // trace and the hosting activity name. The stats task below still runs.
            Utils.emailMike(getActivity(), stacktrace + " HostingActivity = " + HostingActivity);
        }
        // A new StatsTask starts on every onStart, so showing the dialog again reruns the call-log
        // query. Each run swaps in a new list adapter when it finishes.
        new StatsTask(getActivity(), name, number, text_calltime, text_numberofcalls_in, text_numberofcalls_out, text_numberofcalls_missed, spinner, lst).execute();


        super.onStart();


    }

    /**
     * If no StatsTask has finished yet, the list has no adapter and nothing is closed here.
     */
    @Override
    public void onDestroy() {
        // The call list's cursor is the last StatsTask's; nothing else closes it.
        if (lst.getAdapter() != null) {
            ((RecientCursorAdapter) lst.getAdapter()).getCursor().close();
        }
        super.onDestroy();
    }

}
