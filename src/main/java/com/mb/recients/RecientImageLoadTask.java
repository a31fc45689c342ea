/*
 * Resolves which photo to show for one recents row and hands it to the shared ContactPhotoManager.
 * doInBackground fills photoId and photoUri. onPostExecute, which AsyncTask runs after it on the
 * UI thread, picks between them. The holder's Recient_Position is compared with the position
 * captured at construction, so a row view that has been reused for another position is left alone.
 */
package com.mb.recients;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.ImageView;

import com.mb.utils.ContactPhotoManager;
import com.mb.utils.Contact_ViewHolder;

/**
 * Finds a call-log row's contact photo by phone number in the background, or takes it from the
 * given contact uri. It loads the photo into the row's image view only if the row still shows the
 * same position.
 */
public class RecientImageLoadTask extends AsyncTask<Object, Uri, Boolean> {

    private final Contact_ViewHolder mHolder;
    private final int mPosition;
    private final Activity activity;
    private final int Viewid;
    private final int size;
    private final ImageView mimageview;
    ContactPhotoManager mPhotoLoader;
    private String mPhoneNumber;
    private long photoId;
    private Uri muri;
    private static Bitmap bitmap = null;
    private Uri photoUri;


    public RecientImageLoadTask(Activity activity, ContactPhotoManager PhotoLoader, int position, Contact_ViewHolder mHolder, Uri uri, ImageView imageview, int viewid, int Size, String PhoneNumber) {
        this.activity = activity;
        this.mPosition = position;
        this.mHolder = mHolder;
        this.muri = uri;
        this.mimageview = imageview;
        this.Viewid = viewid;
        this.size = Size;
        this.mPhoneNumber = PhoneNumber;
        mPhotoLoader = PhotoLoader;
    }

    @Override
    protected Boolean doInBackground(Object... lparams) {
        // Only look the contact up by number when no uri was given
        if (muri.toString().length() == 0) {
            Cursor contactLookupCursor = null;
            try {
                Log.d("DB.getContactIdFromNumber", "Number = " + mPhoneNumber);
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mPhoneNumber));
                contactLookupCursor = activity.getContentResolver().query(uri, new String[]{"_id", "photo_id"}, null, null, null);

                // Each matching contact overwrites photoId and photoUri, so with several matches
                // the last row wins.
                while (contactLookupCursor.moveToNext()) {
                    int idColumnIndex = contactLookupCursor.getColumnIndexOrThrow("_id");
                    int pidColumnIndex = contactLookupCursor.getColumnIndexOrThrow("photo_id");
                    int contactId = contactLookupCursor.getInt(idColumnIndex);
                    // When this reads 0, onPostExecute falls back to the photo directory uri set
                    // below.
                    photoId = contactLookupCursor.getInt(pidColumnIndex);

                    photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    photoUri = Uri.withAppendedPath(photoUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                }
            } catch (Exception e) {
                // A failed lookup still reports success; photoId and photoUri keep whatever was
                // set before the failure, possibly 0 and null.
                return true;
            } finally {
                if (contactLookupCursor != null) {
                    contactLookupCursor.close();
                }
            }
        } else {
            // A contact uri was given: its photo directory is loaded, as for a looked up contact.
            photoUri = Uri.withAppendedPath(muri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        }
        return true;
    }


    @Override
    protected void onPostExecute(Boolean result) {
        if (mHolder.Recient_Position == mPosition) {

            // A photo id takes precedence over the uri; with neither, the image view is left as it
            // was.
            if (photoId != 0) {
                mPhotoLoader.loadThumbnail(mimageview, photoId, false);
            } else if (photoUri != null) {
                mPhotoLoader.loadDirectoryPhoto(mimageview, photoUri, false);
            }

        }
    }
}
