/*
 * Saves bitmaps as PNG files in a fixed folder on external storage and reads them back, keyed by a
 * resource ID joined with a file name. cacheBitmap creates the folder and a .nomedia marker before
 * writing, and cacheget reads the same path through Utils.getBitmapFromFile. clearCacheFolder
 * deletes the whole folder tree. All three share the static cachepath, so a bitmap is found only
 * when the same ID and name are used to write and to read.
 */
package com.mb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
*** Class you call to store and retrieve bitmaps in the cache folder assigned
 ***/
public class BitmapCache {
	
	static String cachepath = Environment.getExternalStorageDirectory() +  "/SwipeDialer/Cache";

	public static void cacheBitmap(Bitmap bitmap,int resID,String imageFilename)
	{
		//create the cachepath if it's missing
		File fcachepath = new File(cachepath);
		File nomediaFile = new File(Environment.getExternalStorageDirectory() + "/SwipeDialer/.nomedia");
		fcachepath.mkdirs();
		// The ID and name are joined with no separator: resID 42 and "thumb" give
		// Cache/42thumb.png.
		File ImgFile = new File(cachepath + "/" + resID + imageFilename + ".png");
		try {
			// The marker goes in the SwipeDialer parent folder, so media scanners skip everything
			// below it, including Cache.
			if(!nomediaFile.exists())
			{
				nomediaFile.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(ImgFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Failures are only printed, so the caller cannot tell whether the file was written.
			e.printStackTrace();
		}
	
	}
	
	public static Bitmap cacheget(Context context,int resID,String imageFilename,int width,int height)
	{
		Bitmap bitmapOriginal = null;
	try
		{
			String filepath = cachepath + "/" + resID + imageFilename + ".png";
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig=Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			//get bitmap - if it exists we will use it
			bitmapOriginal = Utils.getBitmapFromFile(filepath, width, height);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		//no cached bitmap gives null
		return bitmapOriginal != null ? Bitmap.createBitmap(bitmapOriginal) : null;
	}
	
	
	public static void clearCacheFolder()
	{
		try
		{
			File cacheDir = new File(cachepath);
			DeleteRecursive(cacheDir);
		}
		catch (Exception e)
		{
		}

	}
		
	/**
	 * Removes children first, because File.delete does not remove a directory that still has files
	 * in it.
	 */
	static void DeleteRecursive(File fileOrDirectory) 
	{
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            DeleteRecursive(child);

	    fileOrDirectory.delete();
	}


}
