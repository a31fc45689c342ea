package com.mb.intents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.mb.theme.ThemeManager;
import com.mb.viewpager.ViewPagerStyle1Activity;

import java.io.File;
import java.io.InputStream;

public class ContentProvider extends FragmentActivity    {

	boolean debug = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (debug)
        Log.d("Intents","onCreate"); 
		IntentActions();
	}
	
	
	
	   @Override
	    protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	        if (debug) Log.d("Intents","newIntent"); 
	        // save the new intent
	        setIntent(intent);
    	 	// This runs after setIntent so that it reads the new intent rather than the one that
    	 	// created the activity.
    	 	IntentActions();
	    }
	   
	   
	   
	   private void IntentActions(){
		     if ( getPackageName().contains("donate")){
		    	 
		    	 
		    	 
         boolean used = false;
   
         if (debug) Log.d("ViewpagerStyleActivity","intent used ="+used); 
         if (debug) Log.d("ViewpagerStyleActivity","intent action ="+getIntent().getAction());
         if (debug) Log.d("ViewpagerStyleActivity","intent type ="+getIntent().getType());
         if (debug) Log.d("ViewpagerStyleActivity","intent data ="+getIntent().getData());
         if (!used){
              String action = getIntent().getAction();
            
                final String type = getIntent().getType();
                // Any other action, and any intent without data, skips loading entirely.
                if ("android.intent.action.DIAL".equals(action) || "android.intent.action.VIEW".equals(action)) {
                    final Uri uri = getIntent().getData();
                    if (uri != null) {
                    	try{
                    		
                    		String data = getIntent().getDataString();
                    		String scheme = getIntent().getScheme();
           			 
           			 
           			 	
           			 	
           			   if (data.contains("file://")){
            
           				   Log.d("ViewpagerStyleActivity","intent file = "+data);
          
                           String filepathString = uri.getSchemeSpecificPart();
                       
                            File themeFile = new File(filepathString);
                        if (themeFile.exists()) {
                        	 Toast.makeText(this, "Loading theme...",Toast.LENGTH_LONG).show();
                        	 ThemeManager.loadSharedThemePreferencesFromFile(themeFile,this,themeFile.getName());

                        }else{
                        	Toast.makeText(this, "Error loading theme file "+themeFile.getPath(),Toast.LENGTH_LONG).show();
                        }
                    		
           			   }else if (data.contains("content://com.android.email.attachmentprovider")||	data.contains("content://downloads")||data.contains("content://gmail-ls")	){
                    	 
                    		// A content URI has no usable file path, so the stream is copied to a
                    		// file for ThemeManager. That copy is deleted afterwards whether or
                    		// not the load ran.
                    		InputStream attachment = getContentResolver().openInputStream(getIntent().getData());
                    		File ThemeFile = ThemeManager.stream2file(attachment);
                    		if (ThemeFile.exists()){
                            	 Toast.makeText(this, "Loading theme...",Toast.LENGTH_LONG).show();
                            	 Log.d("Theme", "Theme File"+ThemeFile.getPath());
                            	
                            	 ThemeManager.loadSharedThemePreferencesFromFile(ThemeFile,this,ThemeFile.getName());
                            	
                            }
                    		ThemeFile.delete();
                           
                    	   
                    	   
                       } 
                    	                            
                    	} catch (Exception e) {
                    		// A failure in opening, copying or loading is only printed, and
                    		// control still falls through to launching the main activity.
                    		e.printStackTrace();
                        }
                    }
          
                }
     
        }
		    	 
		     }else{
		    	 Toast.makeText(this, "Please update to enable theme support", Toast.LENGTH_LONG).show();
		     }

       
      // This runs on every path, so even a failed or skipped load ends with the main screen
      // started and this activity finished.
      getIntent().putExtra("used", true);
      Intent intent = new Intent(this, ViewPagerStyle1Activity.class);
	  startActivity(intent);
	  finish();

	   }

}
