/*
 * Fragment that shows the contact list through a loader: onActivityCreated starts loader 1,
 * onCreateLoader builds the contacts query, and onLoadFinished creates a new ContactCursorAdapter
 * whose section letters come from BuildIndexer, a second query with the same selection and order.
 * The group button opens GroupListActivity; its result sets DB's group id and restarts the loader,
 * and the adapter then blanks rows outside that group. If a load returns no contacts while
 * pref_show_all_contacts is false, the preference is set true and the list is loaded once more.
 * The static fields are shared by every instance and cleared in onDestroy.
 */
package com.mb.contactlist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mb.grouppicker.GroupListActivity;
import com.mb.swipedial.R;
import com.mb.utils.DB;
import com.mb.utils.Utils;
import com.mb.viewpager.StartPhoneCall;

import java.util.Date;

 		public class LayoutContactList extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{
 			/**
 			 * context and then are static and set in newInstance; onCreateView sets context again
 			 * from the fragment's activity, for a fragment the system rebuilds without newInstance.
 			 * onDestroy clears both.
 			 */
 			static Context context;
 			IndexableListView lst;
 			ContactCursorAdapter adapter2;
 			ImageButton imageButtongroups;
 			ImageButton imageButtonsearch;
 			ImageButton imageButtonadd_contacts;
 			 Button inputSearch_clear_button;
 			SharedPreferences.OnSharedPreferenceChangeListener listener;
 			SharedPreferences prefs;
 			Date now;
 			static Date then;
 			Cursor cursor;
 			boolean debug = com.mb.utils.Utils.debug;
 			ViewGroup root;
 			 Boolean ShowAllContacts = false;
 			 boolean keyDel = false;
    	     /**
    	      * Set after the one automatic reload with all contacts shown, so an empty result does
    	      * not trigger it again.
    	      */
    	     boolean Tried = false;
    	     /**
    	      * Request code that onActivityResult matches to recognise the group picker's result.
    	      */
    	     int GroupPickerIntent = 45;
    	     CursorLoader loader= null;
    	     
    	     /**
    	      * The latest instance made by newInstance; onDestroy clears it.
    	      */
    	     static LayoutContactList f;
 			public static Fragment newInstance(Context c)  {
 				context = c;
 				// Start time for the debug timings logged in onCreateView, onActivityCreated and
 				// onStart.
 				then = new Date();
 		
 			 f = new  LayoutContactList  ();
 			   return f;
 	        }
 	               
 			@Override
 		    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    
 				  context = getActivity();
 				  root = (ViewGroup) inflater.inflate(R.layout.layout_contactlist, null);
				  DisplayMetrics metrics = new DisplayMetrics();
                  WindowManager wm = (WindowManager) context
                 		 .getSystemService(Context.WINDOW_SERVICE);
                 Display display = wm.getDefaultDisplay();
                 display.getMetrics(metrics);
                 
                
                 
                 imageButtongroups = (ImageButton) root.findViewById(R.id.imageButtongroups);
                 imageButtongroups.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                     	com.mb.utils.Utils.vibrate(context);
                 	    Intent intent = new Intent(context, GroupListActivity.class); 
                 	    // The picked group comes back through onActivityResult under
                 	    // GroupPickerIntent.
                 	    startActivityForResult(intent, GroupPickerIntent);

                     }
                 });
                 
              
                 imageButtonsearch = (ImageButton) root.findViewById(R.id.imageButtonsearch_contacts);
                 imageButtonsearch.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                     	 Intent intent = new Intent(view.getContext(), ContactSearchActivity.class);
     	              	startActivity(intent);
                     }
                 });
                 
                 
                 //add_contact_icon
                 imageButtonadd_contacts = (ImageButton) root.findViewById(R.id.imageButtonadd_contacts);
                 imageButtonadd_contacts.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                     	com.mb.utils.Utils.vibrate(context);
                     	StartPhoneCall Dialer=  new StartPhoneCall();
                       	Dialer.addcontact(context);
                     }
                 });
                 
                
	
	
				
				  
				  prefs = PreferenceManager.getDefaultSharedPreferences(context); 
				
				 if (debug){
	    	    	  now = new Date();
	    	          Long difference = now.getTime() - then.getTime();
	    	           Log.d("Timing", "LayoutContactList:onCreateView"+ difference);    	        
	    	       }
				  return root;
	    			
			    }  
 		
 			
 		
 		
 		
 		   /**
 		    * Collects the distinct upper-cased first letters of the names in query order; for
 		    * example adam, Anna, Bob give "A", then A again is skipped, then "B", for "AB". Uses
 		    * the same column choice as the adapter, so letters match what getPositionForSection
 		    * compares.
 		    */
 		   public String BuildIndexer (){
 			  String index = "";
 			Boolean SortBySurname = prefs.getBoolean("pref_sort_by_surname", false);
 			String SortOrder ;
            if (SortBySurname )SortOrder = "UPPER(" + ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE + ") COLLATE LOCALIZED ASC";
            else SortOrder = "UPPER(" + ContactsContract.Contacts.DISPLAY_NAME + ") COLLATE LOCALIZED ASC";
            String[] Projection = { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE ,ContactsContract.Contacts._ID , ContactsContract.Contacts.LOOKUP_KEY };  
 		   // Same selection and order as onCreateLoader, so the letters follow the rows the list
 		   // shows.
 		   String Selection =  ContactsContract.Contacts.IN_VISIBLE_GROUP +DB.Filterallcontacts( context) +  " AND "+  ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1";
		   Uri lookupUri = ContactsContract.Contacts.CONTENT_URI;			    
		   Cursor mCursor = (context.getContentResolver().query(lookupUri,Projection,Selection ,null,SortOrder));
	
		   
    		  // Empty names give no letter. Any exception ends indexing with the letters collected
    		  // so far.
    		  try{ 
    	    	  while (mCursor.moveToNext()) {
    	    		    String name = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME) );
    	    		   if (SortBySurname)name  =mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE) );
    				   // Empty names give no letter, and an exception ends indexing with the
    				   // letters collected so far.
    				   if (name.length() > 0){
    					   String letter = String.valueOf(name.charAt(0));
    			    	   if (!index.contains(letter.toUpperCase())){
    			    		   index = index+letter.toUpperCase();
    			    	   }   
    				   } 
    			  }
    	    	  mCursor.moveToFirst();
    		  }catch(Exception ex){
    			  
    		  }
    	     mCursor.close();
 		   return index;
 		   }
 		    
 		  
 		  
 		  @Override
 		public void onActivityCreated(Bundle savedInstanceState) {
 		    super.onActivityCreated(savedInstanceState);
 		   
 		  // getView is available here because onCreateView has already returned the root.
 		  lst = (IndexableListView) getView().findViewById(R.id.tab_contact_list);
 		
 	  	  lst.setFastIndexEnabled(true);
 	  	  lst.setDividerHeight(0);  
 		 Utils.SetBackgroundPerfsOnList(lst, context);
 	    
 	      // Id 1 is also used by restartLoader and destroyLoader; initLoader reuses an existing
 	      // loader with that id instead of making a new one.
 	      getLoaderManager().initLoader(1, null,  this);
 	      
 	      if (debug){
	    	    now = new Date();
	            Long difference = now.getTime() - then.getTime();
	            Log.d("Timing", "LayoutContactList:OnActivityCreated ms:"+difference);
	            
 	      }
 		  }
 		  
 		@Override
 		public void onStart() {
 			super.onStart();
 			if (debug){
	    	    now = new Date();
	            Long difference = now.getTime() - then.getTime();
	            Log.d("Timing", "LayoutContactList:onStart ms:"+ difference   );   
	            Toast.makeText(context,"LayoutContactList ms:"+ difference, Toast.LENGTH_LONG).show();
	           }
 		  }  
 		
 	    @Override
 		public void onDestroy(){
 			// Runs before root is nulled, since it needs the view tree.
 			Utils.unbindDrawables(root);
 			getLoaderManager().destroyLoader(1);
 	      	now = null; then = null;
 	      	root = null;
 	      	// The list's listeners must be cleared before lst is nulled below.
 	      	lst.setOnItemLongClickListener(null);
 	      	lst.setOnItemClickListener(null);
 	      	imageButtongroups.setOnClickListener(null);
 	      	imageButtonsearch.setOnClickListener(null);
 	      	imageButtonadd_contacts.setOnClickListener(null);
 	      	 
 	      	adapter2 = null;
 	      
 	      	listener = null;
 	      	prefs = null;
 	      	lst.setBackgroundDrawable(null);
 	       	context = null;
 	       	imageButtonsearch = null;
 	       	imageButtonadd_contacts = null;
 	       	inputSearch_clear_button = null;
 	       	imageButtongroups = null;
 	       	   loader = null;
 	       	   lst = null;
 	    	   f = null;
 	    	    System.gc();
 	    	    super.onDestroy();
 	  	
 		}    
 		  
 	   
 	  
 	  
 	 @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Any exception here, such as a null result intent, sets the group id to 0, which means
         // no group filter; the finally block reloads the list in both cases.
         if (requestCode == GroupPickerIntent ){
         	try{
                 DB.setGroupId( data.getIntExtra("GroupId", 0));

         	}catch(Exception ex){
                 DB.setGroupId(0);

         	}finally{
  	            getLoaderManager().restartLoader(1, null,LayoutContactList.this);
         	}
         }
 	 }  
 		
 	  
 	  @Override
 		public Loader<Cursor>  onCreateLoader(int id, Bundle args) {
 	    	 // Reads the sort preference on each load, so a restart picks up a changed setting.
 	    	 Boolean SortBySurname = prefs.getBoolean("pref_sort_by_surname", false);
 	  	      String SortOrder ;
 	          if (SortBySurname )SortOrder = "UPPER(" + ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE + ") COLLATE LOCALIZED ASC";
 	          else SortOrder = "UPPER(" + ContactsContract.Contacts.DISPLAY_NAME + ") COLLATE LOCALIZED ASC";
 	          String[] Projection = { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE ,ContactsContract.Contacts._ID , ContactsContract.Contacts.LOOKUP_KEY };  
 	   
 	         String Selection = ContactsContract.Contacts.IN_VISIBLE_GROUP +DB.Filterallcontacts( context) +  " AND "+  ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1";
 	      Uri lookupUri = ContactsContract.Contacts.CONTENT_URI;
 	    return  new CursorLoader(getActivity(), lookupUri,Projection, Selection,  null , SortOrder);
 	  }


		@Override
		public void onLoadFinished(Loader<Cursor>  loader , Cursor cursorldr) {
			 // Each load builds a new adapter; BuildIndexer runs its own query here on the calling
			 // thread, before the list shows the new cursor.
			 adapter2 = new  ContactCursorAdapter( context, cursorldr, BuildIndexer() , lst);
			 lst.setAdapter(adapter2);   
			
    		   
			 if (cursorldr != null){
			       // Only an empty first result with pref_show_all_contacts off triggers the
			       // reload, and only while Tried is false.
			       if (cursorldr.getCount() == 0){
			    	   if (!Tried){
			    		   if (!prefs.getBoolean("pref_show_all_contacts", true)){
				    		   // The preference is committed before the loader restarts, and Tried
				    		   // is set so this happens at most once per instance.
				    		   prefs.edit().putBoolean("pref_show_all_contacts", true).commit();
				    		   getLoaderManager().restartLoader(1, null, this); 
				    		   Tried = true;
			    		   }
			    	   }
			    	   }
			   
			   }
	    		   
			
			
		}


		
		/**
		 * Does nothing; the adapter holding the old cursor is replaced on the next onLoadFinished.
		 */
		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		
			
		} 			
 		
		
		
 				
 	  
 			
 }
