/*
 * Loads a contact photo off the UI thread, keeps it in ViewPagerStyle1Activity.memoryCache under
 * the uri string joined to the pixel size, and sets it on an ImageView. doInBackground first
 * settles the uri: a lookup uri for Viewid 3, or a uri built from the contact id found for the
 * phone number when the uri string is empty. It then tries the cache and otherwise calls
 * loadContactPhoto, adding a reflection for Viewid 5. loadContactPhoto tries the full display
 * photo, then the contact photo stream, then a stock drawable, each sized from the static size.
 * onPostExecute sets the bitmap only after a staleness check chosen by Viewid; Viewid 4 has none.
 */
package com.mb.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.ImageView;

import com.mb.swipedial.R;
import com.mb.viewpager.ViewPagerStyle1Activity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoadTask extends AsyncTask<Object, Uri, Bitmap> {
      
	private final Activity activity;
	/**
	 * Row position the holder showed when the task was made; onPostExecute compares it with the
	 * holder's field for this Viewid.
	 */
	private final int mPosition;
	private final Contact_ViewHolder mHolder;
	/**
	 * Not final because doInBackground may replace it with a lookup uri or a uri built from a
	 * contact id.
	 */
	private Uri muri;
	private String MemoryRef;
	private final ImageView mimageview;  	 	
	/**
	 * Chooses the lookup-uri step (3), the reflection (5) and which staleness check onPostExecute
	 * runs (0 to 5).
	 */
	private final int Viewid;  	 	
	private String mcontact_id;  	 	
	/**
	 * Only the first constructor sets this; it is read only when the uri string is empty.
	 */
	private String mPhoneNumber;  	
	/**
	 * Static, so loadContactPhoto scales to it. Each task sets it from its own mSize when it runs;
	 * tasks run one at a time, so the cache key and the scaling are that task's size.
	 */
	private static Bitmap bitmap=null;
	/**
	 * Default used when loadContactPhoto is called before any task has run, so stock and sampled
	 * photos then target 96 pixels.
	 */
	private static int size=96;
	private final int mSize;
     
/**************************************************************************************/	
	public ImageLoadTask(Activity act, int position,  Contact_ViewHolder holder, Uri uri, ImageView imageview, int viewid, int Size,String PhoneNumber) {
		this.activity = act;
		this.mPosition = position;		
		this.mHolder = holder;
		this.muri = uri;
		this.mimageview = imageview;
		this.Viewid = viewid;
		this.mSize = Size;
		this.mPhoneNumber = PhoneNumber;
		
	}
	
	/**
	 * mPhoneNumber stays null here, so an empty uri leads to a number lookup with null.
	 */
	public ImageLoadTask(Activity act, int position,  Contact_ViewHolder holder, Uri uri, ImageView imageview, int viewid, int Size) {
		this.activity = act;
		this.mPosition = position;		
		this.mHolder = holder;
		this.muri = uri;
		this.mimageview = imageview;
		this.Viewid = viewid;
		this.mSize = Size;
		
	}
/****************************************************************************************/	
 
     @Override
     protected Bitmap doInBackground(Object... parameters) {
    	size = mSize;
    	// For Viewid 3 the uri is first turned into a contact lookup uri, so T9 results are cached
    	// under a different key than other views. A uri that gives none is kept as it is.
    	if(Viewid == 3){
    		Uri lookupUri = ContactsContract.Data.getContactLookupUri(activity.getContentResolver(),muri);
    		if (lookupUri != null) muri = lookupUri;
    	} 		
    	
    	//Contact Doesn't exists get Contact ID from Number
    	if (muri.toString().length() == 0) {    	
        	int COid  = DB.getContactIdFromNumber(activity,mPhoneNumber);  
        	if(COid > 0) muri= ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, COid);   
    	}
    	MemoryRef = muri.toString();
     	Bitmap bitmap = null;		
     	try {
        	// Any exception from the cache read is ignored, so a failing read counts as a miss.
        	bitmap= ViewPagerStyle1Activity.memoryCache.get(MemoryRef+size);		
     	}catch(Exception e){
     	}
 		if(bitmap==null){
			bitmap = loadContactPhoto(activity, muri); 			
			// The reflection is added before the put, so the cached bitmap for this key already
			// carries it and later hits skip this step.
			if(Viewid==5 && bitmap != null) bitmap = createReflectedImages(bitmap); 
			try {	
				// Any exception from the put is ignored, so the bitmap is still returned even when
				// it could not be cached.
				ViewPagerStyle1Activity.memoryCache.put(MemoryRef+size, bitmap);
			}catch(Exception e){
			}			
 			            
 		}
 		
     	return bitmap;
     	
     }
    		    

     @Override
 	protected void onPostExecute(Bitmap bitmap){ 

     	// A null bitmap or a null target view means nothing is set, whatever Viewid is.
     	if((bitmap!=null) && (mimageview!=null)){
     		if (Viewid == 0){
	    		if(mHolder.Position == mPosition){ //Check if it still visible
					mimageview.setImageBitmap(bitmap);
	    		}
    		}
    		if (Viewid == 1){
	    		if(mHolder.Recient_Position == mPosition){ //Check if it still visible
	    	       	mimageview.setImageBitmap(bitmap);
	    	    }
    		}
    		if (Viewid == 2){
    			// Favorites views are matched by their String tag, not by a holder position. The
    			// tag must be "Favorites" followed by the uri this task loaded.
    			if( ((String) mimageview.getTag()).equals("Favorites" + muri.toString()) ){ //Check if it still visible
    	        	mimageview.setImageBitmap(bitmap);
    	        }	    	        
    		}
    		if(Viewid == 3){
	    		if(mHolder.T9_Position == mPosition){ //Check if it still visible
	        		mimageview.setImageBitmap(bitmap);
	        	}
    		}
    		// No visibility check here, so the bitmap is always set for this view.
    		if(Viewid == 4){
        		mimageview.setImageBitmap(bitmap);
    		}

    		if(Viewid == 5){
	    		if(mHolder.Coverflow_Position == mPosition){ //Check if it still visible
	        		mimageview.setImageBitmap(bitmap);
	        	}
    		}

    	}
    	

 	}
     
/***********************************************************************************************************************/
	 public static InputStream openDisplayPhoto(Activity act, Uri contactUri) {
         Uri photoUri = Uri.withAppendedPath(contactUri, "display_photo");
         FileInputStream stream =null;
         try {
             AssetFileDescriptor fd =
                     act.getContentResolver().openAssetFileDescriptor(photoUri, "r");
             stream =  fd.createInputStream();
         } catch (IOException e) {
         }
         
         return stream;
} 	 	 	
		 	 
	 	 
 /**********************************************************************************************************************/    
	 public static int calculateInSampleSize(
	         BitmapFactory.Options options, int reqWidth, int reqHeight) {
	     // Raw height and width of image
	     final int height = options.outHeight;
	     final int width = options.outWidth;
	     int inSampleSize = 1;
	 
	     // The ratio is taken on the shorter side. For example, with a 720x480 image and 96x96
	     // requested, width is larger, so round(480 / 96) = 5. When neither side is larger than
	     // requested, the result stays 1.
	     if (height > reqHeight || width > reqWidth) {
	         if (width > height) {
	             inSampleSize = Math.round((float)height / (float)reqHeight);
	         } else {
	             inSampleSize = Math.round((float)width / (float)reqWidth);
	         }
	     }
	     return inSampleSize;
	 }
	 
	 /**
	  * Two passes: the first reads only the bounds to pick inSampleSize, and the second decodes at
	  * that sample size.
	  */
	 public static Bitmap decodeSampledBitmapFromFile(Activity act, String input, int reqWidth, int reqHeight) {
		 	 
		     // First decode with inJustDecodeBounds=true to check dimensions
		     final BitmapFactory.Options options = new BitmapFactory.Options();
		     options.inJustDecodeBounds = true;
		     BitmapFactory.decodeFile(input, options);
		     
		     // Calculate inSampleSize
		     options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		         
		     // Decode bitmap with inSampleSize set
		     options.inJustDecodeBounds = false;
		     return BitmapFactory.decodeFile(input, options);

	 }

 /**********************************************************************************************************************/		 
		 @SuppressLint("NewApi")
		public static Bitmap  loadContactPhoto(Activity act, Uri uri) {
			 
			 Bitmap scaledbmp=null;
			 InputStream input = null;
			 InputStream inputHigh = null;
			 
			try {
				if(Utils.debug) Log.d("loadContactPhoto", uri.toString());
					 
			 if(uri ==null || uri.equals("")) {
				if (Utils.debug) Log.d("loadContactPhoto", "URI Null return stock photo");
				Bitmap srcBitmapLocal = BitmapFactory.decodeResource(act.getResources(),
                        R.drawable.ic_contact_picture_holo_dark);
				// The stock picture is scaled to exactly size by size.
				scaledbmp = Bitmap.createScaledBitmap(srcBitmapLocal, size, size, true);
				return scaledbmp;
			 }						
				
			 // The full-size display photo is tried first. Only if it cannot be opened is the
			 // smaller contact photo stream used.
			 inputHigh = openDisplayPhoto(act,uri);
			 
			 if(inputHigh!=null) {
				 if(Utils.debug) Log.d("loadContactPhoto", "inputHigh photo found");
				 final BitmapFactory.Options options = new BitmapFactory.Options();
				 options.inJustDecodeBounds = true;
				 // This pass reads only the bounds, and in doing so it consumes the stream. That
				 // is why the stream is closed and opened again before the real decode.
				 BitmapFactory.decodeStream(inputHigh,null,options);
			     
				// Calculate inSampleSize
				options.inSampleSize = calculateInSampleSize(options, size, size);
				       
				// Decode bitmap with SAMPLE size set		     
				options.inJustDecodeBounds = false;
				try {
					inputHigh.close();
				} catch (IOException e) {
						e.printStackTrace();
				}
				// This result is only sampled, not scaled to size x size, and it may be null if
				// decoding fails. The reopened stream is closed too.
				inputHigh = openDisplayPhoto(act,uri);
				scaledbmp=BitmapFactory.decodeStream(inputHigh, null, options);
				inputHigh.close();		     
				if(Utils.debug) Log.d("loadContactPhoto", "inputHigh photo returned");
				
				return scaledbmp; 
			 }
				// The final true asks for the high-resolution photo when one exists. A null stream
				// falls through to the stock picture.
				input =  ContactsContract.Contacts.openContactPhotoInputStream(act.getContentResolver(), uri,true);
				if(input!=null) {
					if(Utils.debug) Log.d("loadContactPhoto", "input photo Found");
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(input,null,options);
				     
					// Calculate inSampleSize
					options.inSampleSize = calculateInSampleSize(options, size, size);
					    
					// Decode bitmap with SAMPLE size set		     
					options.inJustDecodeBounds = false;
					try {
						input.close();
					} catch (IOException e) {
							e.printStackTrace();
					}
					if(Utils.debug) Log.d("loadContactPhoto", "input photo returned");

					// Reopened for the same reason as the display photo: the bounds pass consumed
					// the first stream.
					input = ContactsContract.Contacts.openContactPhotoInputStream(act.getContentResolver(), uri,true);
					Bitmap contactBitmap = BitmapFactory.decodeStream(input, null, options);
					input.close();
					// Unlike the display-photo path, this result is scaled to exactly size by
					// size. If the decode gave null, this throws, and the catch below turns that
					// into the stock picture.
					scaledbmp = Bitmap.createScaledBitmap(contactBitmap, size, size, true);
					return scaledbmp; 
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Utils.debug) Log.d("loadContactPhoto", "All failed return stock photo");				
		return Utils.getBitmapFromResID(act.getResources(), R.drawable.ic_contact_picture_holo_dark, size ,size);
				
	}
	 
 /**********************************************************************************************************************/
	 /**
	  * This method is to create the Reflection of a Bitmap
	  *
	  * @param originalImage
	  * @return Bitmap with ImageReflection
	  */
	 public Bitmap createReflectedImages(Bitmap originalImage) {
	  // With a gap of 0, the rectangle drawn at height has zero height and paints nothing.
	  final int reflectionGap = 0;
	 
	  int width = originalImage.getWidth();
	  int height = originalImage.getHeight();
	 
	  Matrix matrix = new Matrix();
	  matrix.preScale(1, -1);
	 
	  // Only the lower half of the image is mirrored. For example, with a 96x96 input, rows 48 to
	  // 95 are flipped into a 96x48 bitmap.
	  Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width,
	    height / 2, matrix, false);
	 
	  // The output is one and a half times the input height, for example 96x144 for a 96x96 photo.
	  Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2),
	    Bitmap.Config.ARGB_8888);
	 
	  Canvas canvas = new Canvas(bitmapWithReflection);
	  canvas.drawBitmap(originalImage, 0, 0, null);
	  Paint defaultPaint = new Paint();
	  canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);
	 
	  canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
	 
	  Paint paint = new Paint();
	  // Alpha runs from 0x70 at the bottom edge of the original to 0 at the bottom of the output.
	  LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,
	    bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff,
	    Shader.TileMode.CLAMP);
	  paint.setShader(shader);
	  // The gradient keeps only its own alpha of the reflection below the image, so it fades out.
	  paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	  canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);
		 
	  return bitmapWithReflection;
	 }
}
