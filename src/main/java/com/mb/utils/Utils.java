/*
 * Static helpers shared across the dialer. Display and dialer settings live in static fields:
 * updateSettings fills them from the default preferences on a background thread, and the colour,
 * font, vibration and formatting helpers read them. A debug text file in app-private storage is
 * written by dumpErrorToLogFile, read back by readDebugLogFile and folded into the report that
 * emailMike offers to send. Bitmap loaders decode bounds first so large images are sampled down,
 * and the background setters hand image loading to SetBackgroundDrawableTask based on one stored
 * choice. Until updateSettings' thread has run, every setting field keeps its declared initial
 * value, and the colour ints stay 0.
 */
package com.mb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mb.swipedial.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	/**
	 * Holds the service looked up by the most recent vibrate call; each vibrate thread overwrites
	 * it.
	 */
	static Vibrator vibrator = null;
	/**
	 * Cached by getSharedPrefs on first use; the typed get and put helpers below go through this
	 * single instance.
	 */
	public static SharedPreferences prefs;
	public static Boolean playHaptic = true;
	public static Boolean formatPhoneNumbers = true;
	public static String font = "";
	public static boolean mShowRecentCalls = true;
	public static boolean mDTMFToneEnabled = true;
	public static Boolean playStock = true;
	public static int PhoneandT9TextColor, ContactTextColor, RecentTextColor,
			RecentTextHighLightColor, FavoriteTextColor,
			FavoriteTextHighLightColor, RecentDividerColor;
	/**
	 * Starts at 100, but updateSettings replaces it with a stored value whose default is 50, so
	 * the two defaults differ.
	 */
	public static int TONE_RELATIVE_VOLUME = 100;
	public static Boolean DialerOneHanded = false;
	public static Boolean DialerRightHanded = true;
	public static Boolean T9sortbymostcontacted = true;
	// No setting stores this, so contact pictures stay shown.
	public static Boolean HideContactPictures = false;
	public static Boolean debug = false;
	public static Boolean cursordebug = false;

	/**
	 * Both folder paths are built once when the class initialises, so ThemeFolder does not follow
	 * later changes to ConfigFolder.
	 */
	public static String ConfigFolder = Environment
			.getExternalStorageDirectory() + "/SwipeDialer/";

	public static String ThemeFolder = ConfigFolder + "/Theme/";

	/**
	 * The first non-null call creates the cached instance from that caller's context, and later
	 * contexts are ignored.
	 */
	public static SharedPreferences getSharedPrefs(Context mContext) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		return prefs;
	}

	/**
	 * The put helpers fill the cache if needed, then commit, which writes to storage before
	 * returning and blocks the calling thread until it is done.
	 */
	public static void prefputstring(String preference, String setting,
			Context mContext) {
		if (prefs == null) {
			getSharedPrefs(mContext);
		}
		prefs.edit().putString(preference, setting).commit();
	}

	public static void prefputint(String preference, int setting,
			Context mContext) {
		if (prefs == null) {
			getSharedPrefs(mContext);
		}
		prefs.edit().putInt(preference, setting).commit();
	}

	/**
	 * The getters return Default only when the key is absent; a key stored under another type
	 * makes SharedPreferences throw ClassCastException.
	 */
	public static String prefGetstring(String preference, String Default,
			Context mContext) {
		if (prefs == null) {
			getSharedPrefs(mContext);
		}
		return prefs.getString(preference, Default);
	}

	public static int prefGetInt(String preference, int Default,
			Context mContext) {
		if (prefs == null) {
			getSharedPrefs(mContext);
		}
		return prefs.getInt(preference, Default);
	}

	public static boolean prefGetBoolean(String preference, boolean Default,
			Context mContext) {
		if (prefs == null) {
			getSharedPrefs(mContext);
		}
		return prefs.getBoolean(preference, Default);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, and an
	 * exception ends the copy quietly, leaving whatever was already written.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * MODE_PRIVATE without append truncates the file, so it only ever holds the string from the
	 * latest call; the bytes use the platform default charset.
	 */
	public static void dumpErrorToLogFile(Activity activity,
			String string_to_log) {
		FileOutputStream outputStream;
		String filename = "swipedialer_dgb.txt";
		try {
			outputStream = activity.openFileOutput(filename,
					Context.MODE_PRIVATE);
			outputStream.write(string_to_log.getBytes());
			outputStream.close();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Returns an empty string when the file is missing or cannot be read; the buffer is sized from
	 * available() on the freshly opened stream.
	 */
	public static String readDebugLogFile(Context context) {
		FileInputStream fis;
		String fileContents = "";
		try {
			File file = context.getFileStreamPath("swipedialer_dgb.txt");
			if (file.exists()) {
				try {
					fis = context.openFileInput("swipedialer_dgb.txt");

					byte[] input = new byte[fis.available()];
					fis.read(input);
					fileContents = new String(input);
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		return fileContents;

	}

	/**
	 * The deprecation warning comes from Build.VERSION.SDK, the string form of the API level.
	 */
	@SuppressWarnings("deprecation")
	public static String buildEmailText(Context context) {

		final String debug = readDebugLogFile(context);
		String debugFile = "\n Debug-file:\n"
				+ debug
				+ "\n\n Please leave this debug info in the email :) \n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n";
		// The device fields come first and the debug-file text last, so a long log cannot push the
		// device details out of view.
		String Message = "\n Debug-info:";
		Message = Message + "\n OS Version: " + System.getProperty("os.version")
				+ "(" + android.os.Build.VERSION.INCREMENTAL + ")";
		Message = Message + "\n OS API Level: "
				+ android.os.Build.VERSION.SDK;
		Message = Message + "\n Device: " + android.os.Build.DEVICE;
		Message = Message + "\n Model (and Product): " + android.os.Build.MODEL
				+ " (" + android.os.Build.PRODUCT + ")";
		Message = Message + "\n ManuFacturer :" + android.os.Build.MANUFACTURER;
		Message = Message + "\n Board : " + android.os.Build.BOARD;
		Message = Message + "\n Diaply : " + android.os.Build.DISPLAY;
		Message = Message + "\n\n\n";
		Message = Message + debugFile;
		return Message;

	}

	/**
	 * The No button only dismisses. Yes sends the caller's message followed by buildEmailText
	 * through a chooser, so the user picks a mail app and sees the text before anything is sent.
	 */
	public static void emailMike(final Activity activity,
			final String Message_to_send) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Problem");
		builder.setMessage("Swipe dialer just encountered a problem \r\n \r\n"
				+ "Please can I email the details to the developer? \r\n \r\n"
				+ "You will be shown the email before its sent");

		builder.setNegativeButton(
				activity.getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(
				activity.getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("plain/text");
						intent.putExtra(Intent.EXTRA_EMAIL,
								new String[] { "developer@swipedialer.example" });
						intent.putExtra(Intent.EXTRA_SUBJECT,
								"Swipe dialer problem");
						// The report is built at the moment Yes is tapped, so it includes whatever
						// the debug file holds then.
						intent.putExtra(Intent.EXTRA_TEXT, Message_to_send
								+ buildEmailText(activity));
						activity.startActivity(Intent.createChooser(intent,
								"Send Email"));

						dialog.dismiss();

					}
				});
		builder.create();
		builder.show();

	}

	/**
	 * Example: density 2.0 and 10.3 dp give 20.6, which rounds to 21 pixels.
	 */
	public static int convertDpToPixel(float dp, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * scale);
	}

	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Divides by densityDpi over the 160 dpi baseline; at 320 dpi, 100 px gives 100 / 2.0 = 50
		// dp.
		return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * Does nothing when playHaptic is false. Otherwise it reads the strength on a new thread on
	 * every call, default 50, and passes it as milliseconds to vibrate.
	 */
	public static void vibrate(final Context context) {
		if (playHaptic) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(context);
					final int time = prefs.getInt(
							"pref_dialer_haptic_strength", 50);
					vibrator = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(time);
				}

			}).start();

		}
	}

	/**
	 * The reads run on a started thread, so the fields may not hold the new values yet when this
	 * method returns. Callers that restyle views straight after must allow for that.
	 */
	public static void updateSettings(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				font = prefs.getString("pref_font", "");
				PhoneandT9TextColor = prefs.getInt(
						"pref_phone_and_t9_text_color", Color.WHITE);

				ContactTextColor = prefs.getInt("pref_contact_text_color",
						Color.WHITE);
				RecentTextColor = prefs.getInt("pref_recent_text_color",
						Color.WHITE);
				RecentTextHighLightColor = prefs.getInt(
						"pref_recent_text_highlight_color", Color.DKGRAY);
				FavoriteTextColor = prefs.getInt("pref_favorite_text_color",
						Color.WHITE);
				FavoriteTextHighLightColor = prefs.getInt(
						"pref_favorite_text_highlight_color", Color.LTGRAY);
				RecentDividerColor = prefs.getInt("pref_recent_divider_color",
						Color.DKGRAY);

				mShowRecentCalls = prefs.getBoolean(
						"pref_T9_show_recent_calls", true);
				mDTMFToneEnabled = prefs.getBoolean("pref_dialer_sound", true);
				playStock = prefs.getBoolean("pref_dialer_use_stock_or_system",
						true);
				// This key's default is true, and its value goes straight into the flag that
				// FormatPhoneAsYouType checks.
				formatPhoneNumbers = prefs.getBoolean(
						"pref_disable_phonenumberformatting_settings", true);
				playHaptic = prefs.getBoolean("pref_dialer_harpic", true);
				TONE_RELATIVE_VOLUME = prefs.getInt("pref_dialer_volume", 50);
				DialerOneHanded = prefs.getBoolean(
						"pref_dialer_one_handed_mode", false);
				DialerRightHanded = prefs.getBoolean(
						"pref_dialer_one_handed_mode_right", true);
				T9sortbymostcontacted = prefs.getBoolean(
						"pref_T9_sort_by_most_contacted", true);

			}
		}).start();

	}

	/**
	 * font is treated as a file path; if loading it throws, including for an empty path, the
	 * result is null.
	 */
	public static Typeface getFont(Activity activity) {
		Typeface TheFont = null;
		try {
			TheFont = Typeface.createFromFile(font);
		} catch (Exception e) {

		}
		return TheFont;
	}

	/**
	 * Each colour helper sets one stored colour plus the stored font. A null font leaves the
	 * platform default typeface. Any exception, such as a null view, is dropped and the view is
	 * left as it was.
	 */
	public static void SetPhoneandT9TextColor(TextView textview,
			Activity activity) {
		try {
			textview.setTextColor(PhoneandT9TextColor);
			textview.setTypeface(getFont(activity));
		} catch (Exception e) {
		}
	}

	public static void SetContactTextColor(TextView textview, Activity activity) {
		try {
			textview.setTextColor(ContactTextColor);
			textview.setTypeface(getFont(activity));
		} catch (Exception e) {
		}
	}

	public static void SetRecentTextColor(TextView textview, Activity activity) {
		try {
			textview.setTextColor(RecentTextColor);
			textview.setTypeface(getFont(activity));
		} catch (Exception e) {
		}
	}

	public static void SetRecentTextHighLightColor(TextView textview,
			Activity activity) {
		try {
			textview.setTextColor(RecentTextHighLightColor);
			textview.setTypeface(getFont(activity));
		} catch (Exception e) {
		}
	}

	public static void SetFavoriteTextColor(TextView textview, Activity activity) {
		try {
			textview.setTextColor(FavoriteTextColor);
			textview.setTypeface(getFont(activity));
		} catch (Exception e) {
		}
	}

	public static void SetFavoriteTextHighLightColor(TextView textview,
			Activity activity) {
		try {
			textview.setTextColor(FavoriteTextHighLightColor);
			textview.setTypeface(getFont(activity));
		} catch (Exception e) {
		}
	}

	/**
	 * The list turns black first, then at most one branch matches the stored choice. "Custom"
	 * passes the path stored under select_image, and an unknown value leaves the black colour in
	 * place.
	 */
	public static void SetBackgroundPerfsOnList(GridView gridlst,
			Context context) {
		try {
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			String standardbackground = "None";
			gridlst.setBackgroundColor(Color.BLACK);
			if (prefs.getString("pref_dialer_background_list",
					standardbackground).equals("Stock Android")) {
				new SetBackgroundDrawableTask(context, gridlst,
						R.drawable.background_dial_holo_dark).execute();
			}
			if (prefs.getString("pref_dialer_background_list",
					standardbackground).equals("Stock SwipeDialer")) {
				new SetBackgroundDrawableTask(context, gridlst,
						"Stock SwipeDialer").execute();
			}

			if (prefs.getString("pref_dialer_background_list",
					standardbackground).equals("Custom")) {

				final String ImageFilename = Utils.prefGetstring(
						"select_image", "", context);
				new SetBackgroundDrawableTask(context, gridlst, ImageFilename)
						.execute();

			}

			if (prefs.getString("pref_dialer_background_list",
					standardbackground).equals("None")) {

				gridlst.setBackgroundColor(Color.BLACK);

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the choice once and applies the same dispatch as the list variants; with "None" or an
	 * unknown value the black set here stays.
	 */
	public static void SetBackgroundPerfsOnLayout(LinearLayout layout, Context context) {
		try {
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			String background = prefs.getString("pref_dialer_background_list", "None");
			layout.setBackgroundColor(Color.BLACK);
			if (background.equals("Stock Android")) {
				new SetBackgroundDrawableTask(context, layout,
						R.drawable.background_dial_holo_dark).execute();
			}
			if (background.equals("Stock SwipeDialer")) {
				new SetBackgroundDrawableTask(context, layout,
						"Stock SwipeDialer").execute();
			}
			if (background.equals("Custom")) {
				new SetBackgroundDrawableTask(context, layout,
						Utils.prefGetstring("select_image", "", context)).execute();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Same dispatch as the GridView overload, applied to a ListView.
	 */
	public static void SetBackgroundPerfsOnList(ListView list, Context context) {
		try {
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			String standardbackground = "None";
			list.setBackgroundColor(Color.BLACK);
			if (prefs.getString("pref_dialer_background_list",
					standardbackground).equals("Stock Android")) {
				new SetBackgroundDrawableTask(context, list,
						R.drawable.background_dial_holo_dark).execute();

			}

			if (prefs.getString("pref_dialer_background_list",
					standardbackground).equals("Stock SwipeDialer")) {
				new SetBackgroundDrawableTask(context, list,
						"Stock SwipeDialer").execute();
			}

			if (prefs.getString("pref_dialer_background_list",
					standardbackground).equals("Custom")) {

				final String ImageFilename = Utils.prefGetstring(
						"select_image", "", context);
				new SetBackgroundDrawableTask(context, list, ImageFilename)
						.execute();

			}

			if (prefs.getString("pref_dialer_background_list",
					standardbackground).equals("None")) {

				list.setBackgroundColor(Color.BLACK);

			}
		} catch (Exception e) {

		}
	}

	/**
	 * A new formatter is built on each call and fed the number, without the separators that an
	 * earlier formatting put in, one character at a time. The last output is the formatted whole,
	 * and no state carries over between calls. Any failure,
	 * such as a missing SIM country, returns the input unchanged. Empty input also comes back as
	 * given.
	 */
	public static String FormatPhoneAsYouType(Activity activity,
			String UnformatedNumber) {
		String formattedNumber = UnformatedNumber;
		try {
			// When formatting is turned off, the input goes back untouched without reading the
			// SIM.
			if (formatPhoneNumbers) {
				PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

				TelephonyManager tm = (TelephonyManager) activity
						.getSystemService(Context.TELEPHONY_SERVICE);
				String countryCode = tm.getSimCountryIso();

				// The SIM country comes as a lower-case ISO code, so it is upper-cased to the
				// region code form PhoneNumberUtil expects.
				AsYouTypeFormatter formatter = phoneUtil
						.getAsYouTypeFormatter(countryCode.toUpperCase());

				if (UnformatedNumber.length() > 0) {
					// Example: "(555) 123" is stripped to "555123", and each of the six characters
					// is fed in turn; only the output after the last one is kept.
					String phoneToFormat = PhoneNumberUtils.stripSeparators(UnformatedNumber);
					for (int i = 0; i < phoneToFormat.length(); i++) {
						formattedNumber = formatter.inputDigit(phoneToFormat
								.charAt(i));

					}
				}
			}
		} catch (Exception e) {
			// fall back to the number as given
			formattedNumber = UnformatedNumber;
		}

		return formattedNumber;
	}

	/**
	 * Uses the smaller of the two rounded ratios, so at least one side stays near or above its
	 * requested size. Example: 2000x1500 against 500x500 gives round(4.0)=4 and round(3.0)=3, so
	 * 3. Example: 1920x1080 against 480x800 gives 4 and round(1.35)=1, so 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round(((float) height / (float) reqHeight));
			final int widthRatio = Math.round(((float) width / (float) reqWidth));

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		Log.d("inSampleSize", "" + inSampleSize);

		return inSampleSize;
	}

	/**
	 * Wrapping in a BufferedInputStream lets mark and reset work even on a source stream that
	 * supports neither. The mark limit of Integer.MAX_VALUE keeps every byte read by the bounds
	 * pass available for the full decode.
	 */
	public static Bitmap getBitmapFromStream(InputStream mInputStream,
			int DesiredWidth, int DesiredHeight) {
		if (debug) {
			Log.d("Utils", "getBitmapFromStream" + mInputStream);
		}
		Bitmap bitmap;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds pass reads the stream, so it is marked here and reset for the decode below.
		mInputStream = new BufferedInputStream(mInputStream);
		mInputStream.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(mInputStream, null, options);
		try {
			mInputStream.reset();
		} catch (IOException e) {
			// If the stream cannot be rewound, null is returned rather than decoding from a partly
			// consumed stream.
			return null;
		}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, DesiredWidth,
				DesiredHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inDither = false;
		// inScaled false stops density scaling, so the size depends only on inSampleSize.
		// ARGB_8888 costs four bytes per pixel.
		options.inScaled = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		bitmap = BitmapFactory.decodeStream(mInputStream, null, options);
		// createBitmap with a source bitmap returns an immutable bitmap, which may be the same
		// object as the source.
		bitmap = Bitmap.createBitmap(bitmap);
		return bitmap;

	}

	public static Bitmap getBitmapFromResID(Resources res, int mResID,
			int DesiredWidth, int DesiredHeight) {
		if (debug) {
			Log.d("Utils", "getBitmapFromResID" + mResID);
		}
		Bitmap bitmap;
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Unlike a stream, a resource can simply be decoded twice: once for bounds and once for
		// pixels.
		BitmapFactory.decodeResource(res, mResID, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, DesiredWidth,
				DesiredHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inScaled = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		bitmap = BitmapFactory.decodeResource(res, mResID, options);
		bitmap = Bitmap.createBitmap(bitmap);
		return bitmap;

	}

	/**
	 * Same two-pass decode, reading the file at path twice.
	 */
	public static Bitmap getBitmapFromFile(String path, int DesiredWidth,
			int DesiredHeight) {
		if (debug) {
			Log.d("Utils", "getBitmapFromFile" + path);
		}
		Bitmap bitmap;
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, DesiredWidth,
				DesiredHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inScaled = false;
		options.inInputShareable = true;
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		bitmap = BitmapFactory.decodeFile(path, options);
		// decodeFile returns null for a missing or unreadable file, and that null is passed back
		// to the caller.
		if (bitmap != null) {
			bitmap = Bitmap.createBitmap(bitmap);
		}

		return bitmap;

	}

	/**
	 * Detaches background drawables and removes child views recursively.
	 * 
	 * @param view
	 */
	public static void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			// Clearing the callback drops the drawable's reference to the view, so a drawable kept
			// elsewhere no longer holds the view and its activity.
			view.getBackground().setCallback(null);

		}
		// AdapterView is skipped because it throws UnsupportedOperationException from
		// removeAllViews. Each child is unbound before the parent removes it.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));

			}
			((ViewGroup) view).removeAllViews();

		}

	}

}
