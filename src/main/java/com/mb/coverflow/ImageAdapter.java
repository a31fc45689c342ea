/*
 * Binds a contacts cursor to cover-flow tiles. newView inflates a tile, finds its child views and
 * looks up the cursor's column indexes, and caches all of them in a Contact_ViewHolder stored as
 * the view's tag. bindView then reads that holder to fill the tile for the current row. The name
 * is set at once and the photo is reset to a placeholder. The real photo is handed to the shared
 * ImageThreadLoader, and the phone number and its type to a new PhoneDbLoadTask, which fill those
 * views after bindView returns.
 */
package com.mb.coverflow;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mb.favorites.PhoneDbLoadTask;
import com.mb.swipedial.R;
import com.mb.utils.Contact_ViewHolder;
import com.mb.utils.ImageThreadLoader;
import com.mb.utils.Utils;

public class ImageAdapter extends CursorAdapter {
	int mGalleryItemBackground;
	int size = 177;

	private Context mContext;
	private Cursor mCursor;
	private final LayoutInflater iInflater;
	public ImageThreadLoader imageLoader;

	int screenWidth;

	public ImageAdapter(Context c, Cursor cursor) {
		super(c, cursor);
		mContext = c;
		mCursor = cursor;
		iInflater = LayoutInflater.from(c);
		imageLoader = new ImageThreadLoader(mContext);
	}

	@Override
	public void bindView(View view, Context context, Cursor mCursor) {

		// The holder exists only on views built by newView, so bindView works only on tiles this
		// adapter created.
		Contact_ViewHolder holder = (Contact_ViewHolder) view.getTag();
		int nameindex = holder.Coverflow_DISPLAY_NAME_Index;

		// The cursor parameter hides the mCursor field, so these reads use the row the framework
		// has already positioned.
		long coId = mCursor.getLong(holder.Coverflow_IDIndex);
		String Fav_name = mCursor.getString(nameindex);
		String Fav_LookupKey = mCursor.getString(holder.Coverflow_LookupKey);

		Uri phContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
				coId);
		holder.Coverflow_name.setText(Fav_name);

		Utils.SetFavoriteTextColor(holder.Coverflow_name,(Activity) view.getContext());

		// Recycled tiles still show the previous contact's picture, so the placeholder is set
		// before the asynchronous photo load starts.
		holder.Coverflow_photo.setImageResource(R.drawable.ic_contact_picture_holo_dark);
		// The tag uses the same "CoverFlow" prefix and contact URI string that are passed to
		// displayImage below.
		holder.Coverflow_photo.setTag("CoverFlow" + phContactUri.toString());
		imageLoader.displayImage(phContactUri.toString(),
				(Activity) view.getContext(), holder.Coverflow_photo, 150,
				"CoverFlow");

		// Both number fields are blanked so that a reused tile shows nothing until PhoneDbLoadTask
		// fills them; the id tag ties the view to this contact.
		holder.Coverflow_number.setText("");
		holder.Coverflow_numbertype.setText("");
		holder.Coverflow_number.setTag(String.valueOf(coId));

		new PhoneDbLoadTask(
				(Activity) view.getContext(), coId, Fav_LookupKey,
				holder.Coverflow_number, holder.Coverflow_numbertype).execute();
	}

	@Override
	public View newView(Context context, Cursor mCursor, ViewGroup parent) {
		View view = iInflater.inflate(R.layout.coverflow_list, parent, false);
		Contact_ViewHolder holder = new Contact_ViewHolder();

		holder.Coverflow_name = (TextView) view
				.findViewById(R.id.coverflow_name);
		holder.Coverflow_numbertype = (TextView) view
				.findViewById(R.id.coverflow_phone_number_type);
		holder.Coverflow_number = (TextView) view
				.findViewById(R.id.coverflow_contact_number);
		holder.Coverflow_photo = (ImageView) view
				.findViewById(R.id.coverflow_photo);

		// Column indexes are looked up once per inflated tile rather than on every bind;
		// getColumnIndex gives -1 for a column the query lacks.
		holder.Coverflow_IDIndex = mCursor.getColumnIndex(ContactsContract.Contacts._ID);
		holder.Coverflow_LookupKey = mCursor
				.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
		holder.Coverflow_DISPLAY_NAME_Index = mCursor
				.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		// The raw column name matches the one the activity sorts by when surname ordering is on.
		holder.Coverflow_ALTERNATIVE_DISPLAY_NAME_Index = mCursor.getColumnIndex("display_name_alt");

		view.setTag(holder);
		return view;
	}
}
