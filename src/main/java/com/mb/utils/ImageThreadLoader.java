package com.mb.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.mb.swipedial.R;

/**
 * Puts contact photos into image views without blocking the UI thread. The loading and the
 * memory cache are ImageLoadTask's; this class adds the check that the view still shows the
 * contact it was asked for.
 */
public class ImageThreadLoader {

	/**
	 * The context is not kept; each displayImage call brings its own Activity.
	 */
	public ImageThreadLoader(Context context) {
	}

	/**
	 * Shows the default contact picture at once, then loads the photo for uri at size x size in
	 * the background (from ViewPagerStyle1Activity.memoryCache when it is there). The photo is set
	 * only if the view's tag still equals tagPrefix + uri, so a recycled view that has since been
	 * given another contact keeps that contact's picture. The caller sets that tag before calling.
	 */
	public void displayImage(String uri, Activity activity, final ImageView imageView, int size, String tagPrefix) {
		final String tag = tagPrefix + uri;
		imageView.setImageResource(R.drawable.ic_contact_picture_holo_dark);
		// Viewid 4 makes ImageLoadTask set the bitmap without its own holder check, so no holder
		// is passed; the tag check below stands in for it.
		new ImageLoadTask(activity, 0, null, Uri.parse(uri), imageView, 4, size) {
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (tag.equals(imageView.getTag())) {
					super.onPostExecute(bitmap);
				}
			}
		}.execute();
	}

	/**
	 * Loads on the calling thread; see ImageLoadTask.loadContactPhoto.
	 */
	public static Bitmap loadContactPhoto(Activity activity, Uri uri) {
		return ImageLoadTask.loadContactPhoto(activity, uri);
	}
}
