package com.mb.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.mb.swipedial.R;

import java.util.WeakHashMap;

/**
 * Loads contact photos into image views in the background, one shared instance per process. The
 * photo is the thumbnail blob (Photo.PHOTO) of a contacts data row. The view keeps whatever it
 * shows until the load ends, then gets the photo, or the default contact picture when there is
 * none. When a view is handed a new request
 * before the old one finishes, the old result is dropped.
 */
public class ContactPhotoManager {

	private static ContactPhotoManager sInstance;

	private final Context mContext;
	// The latest request per view; a finished load is shown only if it is still that view's latest.
	private final WeakHashMap<ImageView, Object> mPending = new WeakHashMap<ImageView, Object>();

	private ContactPhotoManager(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the application context, so the instance holds no Activity.
	 */
	public static synchronized ContactPhotoManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactPhotoManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Loads the photo stored in the data row whose _id is photoId (a contact's PHOTO_ID). A
	 * photoId of 0 means the contact has no photo. The app has one default picture, so darkTheme
	 * does not change it.
	 */
	public void loadThumbnail(ImageView view, long photoId, boolean darkTheme) {
		if (photoId == 0) {
			showDefault(view);
			return;
		}
		load(view, ContactsContract.Data.CONTENT_URI, ContactsContract.Data._ID + " = ?",
				new String[] { String.valueOf(photoId) });
	}

	/**
	 * Loads the photo from a photo directory uri such as a contact's uri with
	 * Contacts.Photo.CONTENT_DIRECTORY appended. A null uri shows the default picture.
	 */
	public void loadDirectoryPhoto(ImageView view, Uri photoUri, boolean darkTheme) {
		if (photoUri == null) {
			showDefault(view);
			return;
		}
		load(view, photoUri, null, null);
	}

	private void showDefault(ImageView view) {
		mPending.remove(view);
		view.setImageResource(R.drawable.ic_contact_picture_holo_dark);
	}

	private void load(final ImageView view, final Uri uri, final String selection, final String[] selectionArgs) {
		final Object request = new Object();
		mPending.put(view, request);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return queryPhoto(uri, selection, selectionArgs);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (mPending.get(view) != request) return;
				mPending.remove(view);
				// No row, no blob or an undecodable blob gives the default picture.
				if (bitmap != null) view.setImageBitmap(bitmap);
				else view.setImageResource(R.drawable.ic_contact_picture_holo_dark);
			}
		}.execute();
	}

	/**
	 * Null when the query fails or finds no photo.
	 */
	private Bitmap queryPhoto(Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(uri,
					new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(0);
				if (data != null) return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) cursor.close();
		}
		return null;
	}
}
