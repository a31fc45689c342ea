/*
 * Builds the image for one dial-pad key off the UI thread and sets it on the key's ImageButton
 * when done. doInBackground picks one of three routes from the constructor flags. The first is a
 * plain multiply tint of the drawable. The second recolours the key background and draws its
 * letter rows in a second colour. The third recolours the key with no letters. The two recolour
 * routes check BitmapCache first and store what they build, so a later task for the same key and
 * colours skips the pixel work. All inputs come from the constructor; the parameters given to
 * execute() are never read.
 */
package com.mb.dialer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageButton;

import com.mb.swipedial.R;
import com.mb.utils.BitmapCache;
import com.mb.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class SetupDialPadTask extends AsyncTask<Object, Uri, Drawable>  {
	private Context mContext;
	private int mNumber;
	private int mColour;
	/**
	 * Target fill colour; it is also added to the drawable id to form the cache key.
	 */
	private int m_nColor;
	private int mDrawable_dial_num;
	private ImageButton mBtn;
	private boolean mAltprocess;
	/**
	 * When true, the task only tints the drawable and bypasses the cache.
	 */
	private boolean mDialpadbuttonsprocess = false;

	public SetupDialPadTask(Context context, int Drawable_dial_num,int color,int n_color, int number, ImageButton btn,boolean altprocess) {
		mContext = context;
		mDrawable_dial_num = Drawable_dial_num;
		mColour = color;
		m_nColor = n_color;
		mNumber = number;
		mBtn = btn;
		mAltprocess = altprocess;
		mDialpadbuttonsprocess = false;
	}
	/**
	 * Same as the first constructor, but lets the caller choose the tint-only route.
	 */
	public SetupDialPadTask(Context context, int Drawable_dial_num,int color,int n_color, int number, ImageButton btn, boolean altprocess,boolean Dialpadbuttonsprocess) {
		mContext = context;
		mDrawable_dial_num = Drawable_dial_num;
		mColour = color;
		m_nColor = n_color;
		mNumber = number;
		mBtn = btn;
		mAltprocess = altprocess;
		mDialpadbuttonsprocess = Dialpadbuttonsprocess;
	}
	/** The system calls this to perform work in a worker thread and
	 * delivers it the parameters given to AsyncTask.execute() */
	@Override
	protected Drawable doInBackground(Object... parameters) {
		Drawable background = null;
		if (mDialpadbuttonsprocess) {
			background = adjust(mDrawable_dial_num, m_nColor);
		} else {
			// The letters' colour is in the cache name too, so a theme that changes only it is shown.
			String cachename = "_dialpad" + Utils.prefGetInt("pref_dialer_dial_text_color", Color.LTGRAY, mContext);
			// The cache key is the sum of the resource id and the fill colour. A miss returns null
			// and falls through to building the bitmap.
			Bitmap cache_background = BitmapCache.cacheget(mContext,mDrawable_dial_num + m_nColor, cachename, 9999, 9999);
			if (cache_background != null)
				background = new BitmapDrawable(mContext.getResources(), cache_background);
			if (background == null) {
				if (mAltprocess) {
					background = adjustaltdialpad(mContext, mContext, mDrawable_dial_num, mColour, m_nColor, mNumber);
					// Both builders return a BitmapDrawable, so the cast to reach its bitmap
					// holds. The key and name stored here match the lookup above.
					BitmapCache.cacheBitmap(((BitmapDrawable) background).getBitmap(), mDrawable_dial_num + m_nColor, cachename);
				} else {
					background = adjustdialpad(mDrawable_dial_num, mColour, m_nColor, mNumber);
					BitmapCache.cacheBitmap(((BitmapDrawable) background).getBitmap(), mDrawable_dial_num + m_nColor, cachename);
				}
			}
		}
		return background ;
	}

	/** The system calls this to perform work in the UI thread and delivers
	 * the result from doInBackground() */
	@Override
	protected void onPostExecute(Drawable c) {
		// Runs on the UI thread, so touching the button here is allowed.
		mBtn.setImageDrawable(c);
	}
	private Drawable adjust(int resourceID, int colorto) {
		// mutate gives this drawable its own state, so the tint stays off the resource's other uses.
		Drawable drawable = mContext.getResources().getDrawable(resourceID).mutate();
		// MULTIPLY multiplies each channel of the drawable by the colour's channel, so white parts
		// take the colour and black stays black.
		drawable.setColorFilter(colorto, PorterDuff.Mode.MULTIPLY);
		return drawable;
	}
	/**
	 * Returns a new bitmap of src's size and config that holds only the two letter rows on a
	 * transparent ground, not src's pixels. When row 1 is the empty literal (keys 0, 1 and any
	 * number outside 2–9), src itself is returned.
	 */
	public Bitmap textAsBitmap(Bitmap src, float textSize, int textColor, int keypad_num) {

		String text_row1 = getCharsForDialerRow1(keypad_num);
		String text_row2 = getCharsForDialerRow2(keypad_num);
		if (text_row1 != "") { 
			Paint paint = new Paint();
			Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);	
			paint.setTypeface(tf);
			paint.setTextSize(textSize);
			paint.setColor(textColor);

			Bitmap image = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
			Canvas canvas = new Canvas(image);
			// Row 1 sits on baseline y 95 and row 2 on y 70, so row 2 is drawn above row 1. Both
			// start at x 100, inside the crop window that adjustdialpad takes at x 96–200, y
			// 36–111.
			canvas.drawText(text_row1, 100, 95, paint);
			canvas.drawText(text_row2, 100, 70, paint);
			src = image;
		}
		return src;
	}
	private Drawable adjustdialpad(int resourceID, int colorfrom,int colorto, int keypad_num) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Density scaling is off so the fixed pixel offsets below match the resource's own pixels.
		opt.inScaled = false;
		Bitmap src = BitmapFactory.decodeResource(mContext.getResources(), resourceID, opt);

		int color_text = Utils.prefGetInt("pref_dialer_dial_text_color", Color.LTGRAY, mContext);

		// Crops a 104x75 window at (96,36) from the letter bitmap. The source must be at least
		// 200x111 pixels, or createBitmap throws.
		Bitmap croppedBitmap_src = Bitmap.createBitmap(textAsBitmap(src, 25, color_text, keypad_num), 96, 36, 104, 75);

		int bytes = croppedBitmap_src.getWidth() * croppedBitmap_src.getHeight() *4; //calculate how many bytes our image consists of
		ByteBuffer buffer = ByteBuffer.allocate(bytes); //Create a new buffer
		croppedBitmap_src.copyPixelsToBuffer(buffer);//Move the byte data to the buffer
		buffer.array(); //Get the underlying array containing the data.

		ByteArrayOutputStream  bos = new ByteArrayOutputStream();
		// Round-trips the crop through PNG and decodes it again with the same unscaled options.
		// PNG is lossless, so the quality value 0 has no effect.
		croppedBitmap_src.compress(Bitmap.CompressFormat.PNG, 0, bos);
		Bitmap croppedBitmap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size(), opt);
		// Sized to the whole source, but only the first 104*75 entries are filled and read below.
		int[] croppedpixels = new int[src.getHeight() * src.getWidth()];

		Paint p = new Paint(colorto);
		int red = (colorto & 0x00ff0000) / 0xffff;
		int green = (colorto & 0x0000ff00) / 0xff;
		int blue = (colorto & 0x000000ff) ;
		// Every multiplier in this matrix is zero and only the offset column is set. Each pixel's
		// red, green and blue therefore become fixed values derived from colorto, while alpha
		// passes through. The key keeps its shape and loses its colour.
		float[] cm = {
				0f, 0f, 0f, 0f, red
				, 0f, 0f, 0f, 0f, green
				, 0f, 0f, 0f, 0f, blue
				, 0f, 0f, 0f, 1f, 0f };

		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		p.setColorFilter(cf);

		Paint p_text = new Paint(color_text);
		int red_text = (color_text & 0x00ff0000) / 0xffff;
		int green_text = (color_text & 0x0000ff00) / 0xff;
		int blue_text = (color_text & 0x000000ff) ;
		// Same offset-only matrix, built from the letter colour preference.
		float[] cm_text = {
				0f, 0f, 0f, 0f, red_text
				, 0f, 0f, 0f, 0f, green_text
				, 0f, 0f, 0f, 0f, blue_text
				, 0f, 0f, 0f, 1f, 0f };

		ColorMatrixColorFilter cf_text = new ColorMatrixColorFilter(cm_text);
		p_text.setColorFilter(cf_text);

		Bitmap map = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());//Create a new bitmap with same width and height
		int[] allpixels = new int[src.getHeight()*src.getWidth()];
		src.getPixels(allpixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());//copy pixels of original dial pad background into array
		croppedBitmap.getPixels(croppedpixels, 0, 104, 0, 0, 104, 75);//copy pixels of cropped bitmap text into array

		map.setPixels(allpixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());//set the original background to new bitmap
		// This overwrites the whole 104x75 rectangle. Background pixels there are replaced by the
		// letter crop, which is transparent wherever no letter was drawn.
		map.setPixels(croppedpixels, 0, 104, 96, 36, 104, 75);//set the background text to new bitmap so the colour filter applies to the entire picture

		Canvas canvas = new Canvas(map);//start applying the colour filters
		// Drawing map onto its own canvas through p recolours every visible pixel, letters
		// included, to the fill colour.
		canvas.drawBitmap(map, 0, 0, p);

		// Puts back the letters' unfiltered pixels so the next draw can give them the text colour
		// instead of the fill colour.
		map.setPixels(croppedpixels, 0, 104, 96, 36, 104, 75);
		// p_text turns the letter pixels to the text colour. Because they are drawn last, they sit
		// on top of the recoloured background.
		canvas.drawBitmap(croppedBitmap, 96, 36, p_text);

		return new BitmapDrawable(mContext.getResources(), map);

	}
	/**
	 * Reads the first letter row for keys 2 to 9 from string resources. Keys 0, 1 and any other
	 * value give "". A failed lookup also leaves "", because the exception is swallowed.
	 */
	private String getCharsForDialerRow1(int keypad_num) {
		String charforkey = "";
		switch(keypad_num) {
		case 0:
			charforkey = "";
			break;
		case 1:
			charforkey = "";
			break;
		case 2:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_2_display_row1);
			} catch (Exception e) {	}
			break;
		case 3:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_3_display_row1);
			} catch (Exception e) {	}
			break;
		case 4:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_4_display_row1);
			} catch (Exception e) {	}
			break;
		case 5:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_5_display_row1);
			} catch (Exception e) {	}
			break;
		case 6:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_6_display_row1);
			} catch (Exception e) {	}
			break;
		case 7:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_7_display_row1);
			} catch (Exception e) {	}
			break;
		case 8:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_8_display_row1);
			} catch (Exception e) {	}
			break;
		case 9:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_9_display_row1);
			} catch (Exception e) {	}
			break;
		}
		return charforkey;
	}
	/**
	 * Same mapping for the second row, which textAsBitmap draws 25 pixels higher than the first.
	 */
	private String getCharsForDialerRow2(int keypad_num) {
		String charforkey = "";
		switch(keypad_num) {
		case 0:
			charforkey = "";
			break;
		case 1:
			charforkey = "";
			break;
		case 2:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_2_display_row2);
			} catch (Exception e) {	}
			break;
		case 3:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_3_display_row2);
			} catch (Exception e) {	}
			break;
		case 4:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_4_display_row2);
			} catch (Exception e) {	}			
			break;
		case 5:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_5_display_row2);
			} catch (Exception e) {	}
			break;
		case 6:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_6_display_row2);
			} catch (Exception e) {	}
			break;
		case 7:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_7_display_row2);
			} catch (Exception e) {	}
			break;
		case 8:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_8_display_row2);
			} catch (Exception e) {	}
			break;
		case 9:
			try {
				charforkey = mContext.getResources().getString(R.string.T9_9_display_row2);
			} catch (Exception e) {	}
			break;
		}
		return charforkey;
	}
	/**
	 * Static route with no letters: recolours the whole drawable to colorto with the same
	 * offset-only matrix; colorfrom is not read. mContext decodes the resource, and
	 * drawableContext supplies the resources that set the returned drawable's density.
	 */
	public static Drawable adjustaltdialpad(Context mContext, Context drawableContext, int resourceID,int colorfrom, int colorto, int keypad_num) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;
		Bitmap src = BitmapFactory.decodeResource(mContext.getResources(), resourceID, opt);

		Paint p = new Paint(colorto);

		int red = (colorto & 0x00ff0000) / 0xffff;
		int green = (colorto & 0x0000ff00) / 0xff;
		int blue = (colorto & 0x000000ff) ;
		float[] cm = {
				0f, 0f, 0f, 0f, red
				, 0f, 0f, 0f, 0f, green
				, 0f, 0f, 0f, 0f, blue
				, 0f, 0f, 0f, 1f, 0f };

		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		p.setColorFilter(cf);
		Bitmap map = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());//Create a new bitmap with same width and height
		int[] allpixels = new int[src.getHeight()*src.getWidth()];
		src.getPixels(allpixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());//copy pixels of original dial pad background into array
		map.setPixels(allpixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());//set the original background to new bitmap
		Canvas canvas = new Canvas(map);//start applying the colour filters
		// The filtered draw onto its own bitmap replaces each visible pixel's colour in place.
		canvas.drawBitmap(map, 0, 0, p);
		return new BitmapDrawable(drawableContext.getResources(), map);
	}
}
