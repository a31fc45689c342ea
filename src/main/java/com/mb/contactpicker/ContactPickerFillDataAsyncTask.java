/*
 * Loads one contact's name and details, found by its lookup key, off the UI thread and then fills
 * the picker screen with them. doInBackground takes the first Data row matching the key and
 * derives the contact id and contact uri from it. It then gathers nickname, email, address and
 * organization through DB helpers and wraps them in an ArrayAdapter. onPostExecute runs afterwards
 * on the UI thread and pushes these result fields into the views. The views are held only weakly,
 * and any exception in either step is written to the app's error log instead of being thrown.
 */
package com.mb.contactpicker;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mb.swipedial.R;
import com.mb.utils.DB;
import com.mb.utils.StartPhoneCall;
import com.mb.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ContactPickerFillDataAsyncTask extends AsyncTask<Object, Uri, Object> {

    /**
     * Set by the constructor and used as the only selection argument of the Data query.
     */
    String LookupKey = "";
    String result_display_name = "";
    long result_coId = 0;
    int result_cursorPos = 0;

    Bitmap result_contactPhoto = null;
    Uri result_phContactUri;

    final Activity activity;
    /**
     * Weak references keep this task from holding the screen's views alive; if one has been
     * collected, get() returns null and the resulting exception lands in onPostExecute's catch.
     */
    private final WeakReference<TextView> ContactName;
    private final WeakReference<ImageView> ContactPhoto;
    private final WeakReference<ListView> ContactInfoListView;
    private final WeakReference<ProgressBar> Contact_picker_progressbar;

    /**
     * Backing list of the adapter built in doInBackground; items added through the adapter land
     * here.
     */
    ArrayList<String> ContactInfoList = new ArrayList<String>();
    ArrayAdapter<String> listAdapter;

    public ContactPickerFillDataAsyncTask(Activity activity, String LookupKey, TextView ContactName, ImageView ContactPhoto, ListView ContactInfoListView, ProgressBar Contact_picker_progressbar) {
        this.activity = activity;
        this.LookupKey = LookupKey;
        this.ContactName = new WeakReference<TextView>(ContactName);
        this.ContactPhoto = new WeakReference<ImageView>(ContactPhoto);
        this.ContactInfoListView = new WeakReference<ListView>(ContactInfoListView);
        this.Contact_picker_progressbar = new WeakReference<ProgressBar>(Contact_picker_progressbar);
    }

    @Override
    protected Object doInBackground(Object... parameters) {
        String email;
        String address;
        String organization;
        String nickname;

        try {

            Cursor dcursor = activity.getContentResolver()
                    .query(ContactsContract.Data.CONTENT_URI,
                            new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                                    ContactsContract.Data.CONTACT_ID}, ContactsContract.Data.LOOKUP_KEY + "=?", new String[]{LookupKey},
                            null);
            // Only the first matching row is used; when none matches, the name stays empty, the
            // contact uri stays null and the list is given a null adapter.
            if (dcursor.moveToNext()) {
                result_display_name = dcursor.getString(dcursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                result_coId = dcursor.getLong(dcursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID)); // Get id of db
                result_phContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, result_coId);
                // The row position, 0 here since only the first row is read.
                result_cursorPos = dcursor.getPosition();

                email = DB.get_UserEmail(result_coId, activity.getApplicationContext());
                address = DB.get_UserAddress(result_coId, activity.getApplicationContext());
                organization = DB.get_UserOrganization(result_coId, activity.getApplicationContext());
                nickname = DB.get_UserNickName(result_coId, activity.getApplicationContext());

                // Items are added in the fixed order nickname, email, address, organization, each
                // skipped when its value is null.
                listAdapter = new ArrayAdapter<String>(activity, R.layout.contact_picker_contact_info_listview_tab, ContactInfoList);
                if (nickname != null && nickname != "") {
                    listAdapter.add(nickname);
                }
                if (email != null && email != "") {
                    listAdapter.add(email);
                }
                if (address != null && address != "") {
                    listAdapter.add(address);
                }
                if (organization != null && organization != "") {
                    listAdapter.add(organization);
                }
            }
            dcursor.close();

        } catch (Exception ex) {
            String tmp = Log.getStackTraceString(ex);
            Utils.dumpErrorToLogFile(activity, tmp + " HostingActivity = " + "ContactPickerFillDataAsyncTask");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {

        try {
            ContactName.get().setText(result_display_name);
            Contact_picker_progressbar.get().setVisibility(View.GONE);
            ContactPhoto.get().setVisibility(View.VISIBLE);

            // The click opens the contact for editing through StartPhoneCall.editcontact with the
            // uri derived in doInBackground, which is null when no row matched.
            ContactPhoto.get().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Utils.vibrate(activity);
                    StartPhoneCall Dialer = new StartPhoneCall();
                    Dialer.editcontact(v.getContext(), result_phContactUri);
                }
            });

            ContactInfoListView.get().setAdapter(listAdapter);
        } catch (Exception ex) {
            String tmp = Log.getStackTraceString(ex);
            Utils.dumpErrorToLogFile(activity, tmp + " HostingActivity = " + "ContactPickerFillDataAsyncTask");
        }

    }
}
