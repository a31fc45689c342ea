/*
 * Binds a contacts cursor to list rows that show a name and a photo loaded in the background, and
 * gives the list fast-scroll sections and text filtering. newView inflates either an empty row or
 * a contact row whose Contact_ViewHolder caches column indexes, and getItemViewType repeats the
 * same group test so the list does not recycle one layout as the other. bindView fills the holder,
 * starts an ImageLoadTask, and then calls setOnClicks, which puts list-wide tap and long-press
 * listeners on the ListView that capture the cursor passed to that bind. Filtering goes through
 * runQueryOnBackgroundThread, whose query is the loader's selection plus a name match. The
 * sort-by-surname preference is read once in the constructor for the shown name and section
 * lookup, and again on every filter query for the ordering.
 */
package com.mb.contactlist;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mb.contactpicker.ContactPickerDialog;
import com.mb.swipedial.R;
import com.mb.utils.Contact_ViewHolder;
import com.mb.utils.DB;
import com.mb.utils.ImageLoadTask;
import com.mb.utils.StringMatcher;
import com.mb.utils.Utils;
import com.mb.viewpager.StartPhoneCall;
import com.u1aryz.android.lib.newpopupmenu.MenuItem;
import com.u1aryz.android.lib.newpopupmenu.PopupMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactCursorAdapter extends CursorAdapter implements  SectionIndexer, Filterable{
	private final LayoutInflater iInflater;
	private Context iContext;
	Cursor cursor;
	/**
	 * Section letters, one character per section, as built by the caller; getSections splits it
	 * and getPositionForSection indexes into it.
	 */
	private String mSections;
	/**
	 * The list whose item click and long-click listeners setOnClicks replaces on every bind.
	 */
	ListView mLst;
	boolean IsScrolling = false;
	SharedPreferences prefs;
	Date now ; 
	Date then;
	/**
	 * When true, DISPLAY_NAME_ALTERNATIVE replaces DISPLAY_NAME both for the shown name and for
	 * section matching.
	 */
	Boolean SortBySurname = false;
	Boolean ShowAllContacts = false;
	List<String> names = new ArrayList<String>(); 
	boolean debug = com.mb.utils.Utils.cursordebug;
	public ContactCursorAdapter(Context  context, Cursor Cursr, String Indexer ,ListView lst) {
        // FLAG_REGISTER_CONTENT_OBSERVER makes CursorAdapter watch the cursor for content changes
        // and react through onContentChanged.
        super(context, Cursr,  FLAG_REGISTER_CONTENT_OBSERVER);
        iInflater = LayoutInflater.from(context);
        iContext = context;
        cursor = Cursr;
        mSections = Indexer; 
        mLst = lst;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	 SortBySurname = prefs.getBoolean("pref_sort_by_surname", false);
        }
  
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	if (debug)then = new Date();
    	 // Empty rows from newView carry no tag, so only contact rows are filled here.
    	 if(view.getTag() != null)
         {
    	        Contact_ViewHolder holder = (Contact_ViewHolder) view.getTag();
    	        long coId = cursor.getLong(holder.ID_Index);
    	        int nameindex = holder.nameIndex;
    	        // The holder keeps both name column indexes, so switching columns needs no lookup
    	        // per bind.
    	        if (SortBySurname )nameindex =  holder.namealternativeIndex ;
    		    String name = cursor.getString(nameindex);
    		    holder.name.setText(name);
    		    Utils.SetContactTextColor(holder.name, (Activity)view.getContext());
    		    
    		    Uri phContactUri = ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, coId);
    		    // The placeholder is set before the background load starts, so a reused row does
    		    // not keep showing the previous contact's photo while the new one loads.
    		    holder.photo.setImageResource(R.drawable.ic_contact_picture_holo_dark);
    		    holder.Position = cursor.getPosition();
    		    new ImageLoadTask( (Activity)view.getContext() ,cursor.getPosition() ,holder, phContactUri, holder.photo , 0 , 96 ).execute();
    		    // Final copies are needed because the click listener below captures them after
    		    // this bind's cursor has moved on.
    		    final long Contact_ID = coId;
    		    // A null lookup key becomes the text "null" through String.valueOf.
    		    final String lookup_key = String.valueOf(cursor.getString(holder.lookupKeyIndex));
    		
    		    // Tapping the photo opens ContactPickerDialog in edit mode for this row's contact,
    		    // identified by the captured ID and lookup key.
    		    holder.photo.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View view) {
    					com.mb.utils.Utils.vibrate(view.getContext());
    					ContactPickerDialog contactpick = new ContactPickerDialog();
    					Activity host =(Activity) view.getContext();
    	              
    					contactpick.activity = host;
    					contactpick.HostingActivity = "ContactCursorAdapter";
    					contactpick.EditMode = true;
    					contactpick.DialAfter = true;
    					contactpick.lookupKey = lookup_key;
    					contactpick.ContactID = Contact_ID;
    					contactpick.show(host.getFragmentManager(), "");
    				}
    			});
      }
    
    	 // then was set at the start of this same call, so the log gives the bind time in
    	 // milliseconds.
    	 if (debug){
   	    	  now = new Date();
   	          Long difference = now.getTime() - then.getTime();
   	         Log.d("Timing", "LayoutContacts:bindView ms:"+ difference + " : ");    	        
   	       }   
    // Runs for every bound row and replaces the list-wide listeners each time, so they always use
    // the cursor of the latest bind.
    setOnClicks(cursor) ;	
    }

	/**
	 * Both listeners treat the list position as a cursor row index and move the captured cursor: a
	 * tap dials that contact, a long press opens a popup of actions for it.
	 */
	public void setOnClicks(final Cursor cursor) {
	
		 
		 mLst.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			  
	            @Override
	            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id){
	            	com.mb.utils.Utils.vibrate(view.getContext());
	            	// The cursor is moved before reading the name, since it may be left on
	            	// whatever row was bound last.
	            	cursor.moveToPosition(index);
	            	final String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME) );
	           	     		
	            	PopupMenu menu  = new PopupMenu(view.getContext());
	            	menu.setHeaderTitle(iContext.getResources().getString(R.string.contact_actions_for) + " " + name);
	            	// Set listener
	            	menu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {
	            	    
	            	    @Override
	            	    public void onItemSelected(MenuItem item) {
	            	        // Called when item is selected
	            	    	com.mb.utils.Utils.vibrate(iContext);
	            	    	// The ids 0 to 4 given to menu.add below select these cases: call,
	            	    	// video call, SMS, edit, and favourite toggle.
	            	    	switch(item.getItemId()) {
	            	    	 case 0: 
	            	    	    	DB.CheckAndDial((Activity) iContext, cursor, index,false ,false);
		    						break;
	            	    	 case 1: 
	            	    	    	// Same call as case 0 but with the third argument true; this
	            	    	    	// is the entry labelled as a video call.
	            	    	    	DB.CheckAndDial((Activity) iContext, cursor, index,true ,false);
		    						break;
	            	    		case 2:
	            	    			DB.CheckAndText(iContext, cursor, index);
	            	    		    break;
	            	    		case 3:
	            	    			 StartPhoneCall Dialer = new StartPhoneCall();
	                 		    	Dialer.editcontact(iContext, DB.GetURI(iContext, cursor, index));
	            	    		    break;
	            	    		case 4: 
	            	    			DB.ToggleFavoriteByContactID(iContext, DB.GetCoID( iContext, cursor, index) );

	            	    		    break;
	            	    			
	            	    		}
	            	    }
	            	});
	            	// Create menu items
	            	menu.add(0, R.string.call_contact).setIcon(iContext.getResources().getDrawable(R.drawable.badge_action_call) );
	            	menu.add(1, R.string.video_call_contact).setIcon(iContext.getResources().getDrawable(R.drawable.ic_groups_holo_dark) );
	            	menu.add(2, R.string.sms_contact).setIcon(iContext.getResources().getDrawable(R.drawable.badge_action_sms) );
	            	menu.add(3, R.string.edit_contact).setIcon(iContext.getResources().getDrawable(R.drawable.ic_contacts_holo_dark) );
	            	 // Only the label and icon depend on the current favourite state; either way
	            	 // id 4 reaches ToggleFavoriteByContactID.
	            	 if (DB.CheckFavoriteByContactID(iContext, DB.GetCoID( iContext, cursor, index) )){
	            	menu.add(4, R.string.remove_from_favorite).setIcon(iContext.getResources().getDrawable(R.drawable.rating_not_important) );
	            	 }else{
	            	menu.add(4, R.string.set_as_favorite).setIcon(iContext.getResources().getDrawable(R.drawable.ic_action_star) );
	            	 }
	            	 menu.show(view);
	            	    // Returning true consumes the long press, so the list does not also
	            	    // deliver a normal item click.
	            	    return true;
	            	
	            }
	      });
	      
		 mLst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			 
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view,
					 int position, long rowid) {
				 com.mb.utils.Utils.vibrate(view.getContext());
				 // Unlike the popup's call entry, a plain tap passes true as the last argument.
				 DB.CheckAndDial((Activity) iContext, cursor, position,false,true);
			 }
		 });
	}

	
  
    /**
     * The group check happens only when a view is created; bindView does not repeat it, so
     * getItemViewType keeps the two kinds of row apart when the list reuses its views.
     */
    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {   
	    long coId = c.getLong(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
	    // DB.getGroupId() of 0 means no group is selected, so every contact gets a full row; for
	    // example, with group 5 selected, a contact whose group row id is 3 gets the empty layout.
	    int groupid = DB.getGroupRowIDofContact((Activity)parent.getContext(), coId);
	    View view = null;
	    
	    // contacts outside the selected group get an empty row
	    if (groupid !=  DB.getGroupId() && DB.getGroupId() != 0 ){
	    	view= iInflater.inflate(R.layout.empty, parent, false);
	    }else{
	    view= iInflater.inflate(R.layout.listview_detail_tab_contact_list, parent, false);
	    Contact_ViewHolder holder = new Contact_ViewHolder();
	        holder.name = (TextView) view.findViewById(R.id.contact_name );
	        holder.photo = (ImageView) view.findViewById(R.id.contact_photo);
	        // Column indexes are resolved once per created view and reused by every later
	        // bindView; getColumnIndexOrThrow throws if the cursor lacks any of the four columns.
	        holder.namealternativeIndex =   c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE );
	        holder.nameIndex =  c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
	        holder.ID_Index =  c.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
	        holder.lookupKeyIndex = c.getColumnIndexOrThrow( ContactsContract.Contacts.LOOKUP_KEY);
	        
	        view.setTag(holder);
	    }	

	    return view; 
	
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, contact row and empty row; this must cover the values 0 and 1 that
		// getItemViewType returns.
		return 2;
	}

	/**
	 * 1 for a contact outside the selected group (an empty row), 0 for the others.
	 */
	@Override
	public int getItemViewType(int position) {
		// CursorAdapter.getItem moves the adapter's cursor to the position and returns it, so the
		// ID is read from that row.
		Cursor c = (Cursor) getItem(position);
		long coId = c.getLong(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
		return DB.getGroupId() != 0 && DB.getGroupRowIDofContact((Activity) iContext, coId) != DB.getGroupId() ? 1 : 0;
	}
	


    
    @Override
	public int getPositionForSection(int sectionIndex) {
		// The adapter's current cursor: a filter swaps in its own and closes the first one.
		Cursor cursor = getCursor();
		// Searches for the first row whose name starts with the section's letter; if none matches,
		// i counts down to earlier sections. Section 0 is special: it matches names beginning with
		// a digit 0 to 9 instead of mSections.charAt(0). For example, with sections "ABD" and
		// index 2, rows starting with D are sought first, then A is skipped because i reaches 0,
		// where digit-led names are sought.
		for (int i = sectionIndex; i >= 0; i--) {
			for (int j = 0; j < this.getCount(); j++) {
		         if (i == 0) {
		             for (int k = 0; k <= 9; k++) {
		          		 cursor.moveToPosition(j);
		     		    String name =  cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME) );
		     		   if (SortBySurname)name  =cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE) );
		               if (name.length() > 0 && StringMatcher.match(String.valueOf(name.charAt(0)), String
		                     .valueOf(k)))
		                   return j;
		             }
		         	 
		         } else {
		        	 cursor.moveToPosition(j);
		     		    String name =  cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME) );
		     		   if (SortBySurname)name  =cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE) );
		     		   // Rows with an empty name, or an empty section string, are skipped; the
		     		   // comparison itself is done by StringMatcher.match.
		     		   if (name.length() > 0) if (!mSections.equals("")) if (StringMatcher.match(String.valueOf(name.charAt(0)),
		        			    String.valueOf(mSections.charAt(i))))
							return j;
						 
					}
			}
		}
		// When no section back to 0 matches any row, the list jumps to the first row.
		return 0;
	}


	@Override
	public int getSectionForPosition(int arg0) {
		
		
		return 0;
	}

	@Override
	public Object[] getSections() {
		// One single-character string per section letter; for example "ABD" gives A, B and D.
		String[] sections = new String[mSections.length()];
	    for (int i = 0; i < mSections.length(); i++)
	        sections[i] = String.valueOf(mSections.charAt(i));
	    return sections;
	}
	
	@Override
	 public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
	    	  // Re-read on every filter so the order follows the current setting, while the field
	    	  // set in the constructor still picks the displayed column.
	    	  Boolean SortBySurname = prefs.getBoolean("pref_sort_by_surname", false);
	    	 String SortOrder ;
	        if (SortBySurname )SortOrder = "UPPER(" + ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE + ") COLLATE LOCALIZED ASC";
	        else SortOrder = "UPPER(" + ContactsContract.Contacts.DISPLAY_NAME + ") COLLATE LOCALIZED ASC";
	        String[] Projection = { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE  ,ContactsContract.Contacts._ID , ContactsContract.Contacts.LOOKUP_KEY };  
	        String Selection;
	        String[] SelectionArgs = null;
	        Uri lookupUri = ContactsContract.Contacts.CONTENT_URI;
	        // A non-empty constraint adds a LIKE match anywhere in DISPLAY_NAME, for example "ann"
	        // matching "Joanna"; the text goes in as a bound argument, not into the SQL string.
	        // The match uses DISPLAY_NAME even when sorting by surname.
	        if (constraint.length() > 0) {
	        	
	        	// The string from DB.Filterallcontacts is appended directly after the
	        	// IN_VISIBLE_GROUP column name, so it has to complete that comparison for the SQL
	        	// to be valid.
	        	Selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1 AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + DB.Filterallcontacts(iContext)  + " AND " + ContactsContract.Contacts.DISPLAY_NAME +" like ?" ;
	        	SelectionArgs = new String[] { "%" + constraint + "%" };}
	        else Selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + DB.Filterallcontacts(iContext) + " AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1";
	        
	       
	      // CursorAdapter's filter hands this cursor to changeCursor, which closes the one it
	      // replaces.
	      return iContext.getContentResolver().query(lookupUri,Projection,Selection ,SelectionArgs,SortOrder);
	      
	    
	 }
	  
	  
	
 
 
    
}
