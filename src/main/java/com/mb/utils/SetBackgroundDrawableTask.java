/*
 * Loads a screen-sized background bitmap off the UI thread, from a drawable resource or from a
 * file name, and sets it on whichever LinearLayout, GridView or ListView the constructor was
 * given. doInBackground first asks BitmapCache for a bitmap under the resource id and the file's
 * base name. On a miss, it decodes one of four sources: the built-in raw background for "Stock
 * SwipeDialer", the file, a theme background kept in shared preferences, or the resource. It then
 * stores that bitmap in BitmapCache. A resource id of 0 selects the file path. onPostExecute
 * applies the drawable and then drops every reference the task holds.
 */
package com.mb.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mb.swipedial.R;
import com.mb.theme.ThemeManager;

import java.io.File;
import java.io.InputStream;

public class SetBackgroundDrawableTask extends AsyncTask<Void, Void, Void>  {

	Context mContext = null;
	LinearLayout mLayout = null;
	GridView mGrid = null;
	ListView mList= null;
	String mFileName= null;
	int mResID= 0;
	/**
	 * Set only in doInBackground and read in onPostExecute, which runs after it on the UI thread.
	 */
	Drawable drawable= null;
	Bitmap bitmap= null;

	public SetBackgroundDrawableTask(Context context, LinearLayout dialer_layout , int resID){
		this.mLayout = dialer_layout;
		this.mContext = context;
		this.mResID = resID;
		// The empty name makes new File("").getName() empty, so resource backgrounds are cached
		// under their id with an empty name.
		this.mFileName = "";
		
	}
	
	public SetBackgroundDrawableTask(Context context, GridView gridlst , int resID){
		this.mGrid = gridlst;
		this.mContext = context;
		this.mResID = resID;
		this.mFileName = "";
	}
	
	public SetBackgroundDrawableTask(Context context, ListView list , int resID){
		this.mList = list;
		this.mContext = context;
		this.mResID = resID;
		this.mFileName = "";
	}
	
	
	public SetBackgroundDrawableTask(Context context, LinearLayout dialer_layout, String imageFilename){
		this.mFileName = imageFilename;
		this.mLayout = dialer_layout;
		this.mContext = context;		
		this.mResID = 0;
	}
	
	public SetBackgroundDrawableTask(Context context, GridView gridlst  , String imageFilename){
		this.mFileName = imageFilename;
		this.mGrid = gridlst;
		this.mContext = context;		
		this.mResID = 0;
	}
	
	public SetBackgroundDrawableTask(Context context, ListView list  , String imageFilename){
		this.mFileName = imageFilename;
		this.mList = list;
		this.mContext = context;		
		this.mResID = 0;
	}	
	
	 @SuppressWarnings("deprecation")
	 @Override
	 public Void doInBackground(Void... parameters) {
		 InputStream inputStream = null;

		 
		 Point screensize = new Point();        
		 WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);   
		 Display display = wm.getDefaultDisplay();
		 display.getSize(screensize);
		 
		 int width = screensize.x;
		 int height= screensize.y;
		 // Only the base name goes into the cache key. For example, a path ending in bg/wall.jpg
		 // is cached as wall.jpg.
		 File OFileName = new File(mFileName);
		 bitmap = BitmapCache.cacheget(mContext, mResID,OFileName.getName(), width, height);

	 	 if(bitmap != null){
			 drawable = new BitmapDrawable(mContext.getResources(),bitmap);
	 	 }			

		 // Non-null only after a cache hit. In that case none of the decoding below runs.
		 if(drawable == null){
			 if(mResID == 0) {   
					 if(mFileName.equals("Stock SwipeDialer")){
						 inputStream = mContext.getResources().openRawResource(R.raw.raw_background_swipedial);
						 bitmap = Utils.getBitmapFromStream(inputStream,width,height);
					 }else{			  
						 // do this to reduce memory, only load at correct resoultion						
						 bitmap=Utils.getBitmapFromFile(mFileName,width,height);			  				  
					 }
					  if(bitmap == null){
						  // Used when the raw resource or the file gives no bitmap, for example
						  // when the file is missing.
						  bitmap = ThemeManager.GetBackgroundFromSharedPreferences(mContext,mFileName);
					  }
					  // Returning here leaves drawable null, so onPostExecute sets a null
					  // background and removes any existing one.
					  if(bitmap == null) return null;					 
					  drawable = new BitmapDrawable(mContext.getResources(), bitmap);	
				      BitmapCache.cacheBitmap(bitmap,mResID,OFileName.getName());
				 
			 }else{ // Load Resource Not file based
				 
				  bitmap = Utils.getBitmapFromResID(mContext.getResources(), mResID,width,height);			  				  
				  if(bitmap==null) return null;
				  drawable = new BitmapDrawable(mContext.getResources(), bitmap);	
			      BitmapCache.cacheBitmap(bitmap,mResID,OFileName.getName());
			 
			 }
			
			 //clear the bitmaps
			 bitmap = null;
		 }
	
		
		 return null;	        
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Void ret) {

    // Older versions need setBackgroundDrawable.
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    	
    	if(mLayout != null){
    		 mLayout.setBackground(drawable);
    	   	 // Each view reference is dropped once used so the finished task no longer holds the
    	   	 // view.
    	   	 mLayout = null;
    	}
    	if(mGrid != null){
    		mGrid.setBackground(drawable);
    		mGrid = null;    		    	   	 
    	}
    	if(mList != null){
    		mList.setBackground(drawable);
    		mList = null;    		    	   	 
    	}    	
     }else{
    	 
    	if(mLayout != null){
 	       mLayout.setBackgroundDrawable(drawable);
     	   mLayout = null;
    	}
    	if(mGrid != null){
            mGrid.setBackgroundDrawable(drawable);
            mGrid = null;    		    	   	 
     	}    	
       	if(mList != null){
       		mList.setBackgroundDrawable(drawable);
       		mList = null;    		    	   	 
       	}    	 	    	
     }
    
     // These references are cleared after use, so the task object keeps no bitmap or context once
     // it has run.
     bitmap = null;
     drawable = null;
     mFileName = null;
	 mContext = null;
	 
	}

	
    
}
