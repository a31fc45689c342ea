/*
 * Static helpers over the Android contacts, data, group-membership and call-log providers. Most
 * methods run one query, read a matching row and close the cursor. When nothing matches they
 * return a default, such as "", null, 0 or -1, and several of them swallow exceptions.
 * GetPrimaryNumber feeds CheckAndDial and CheckAndText, which either act on the number it found
 * through StartPhoneCall or open a ContactPickerDialog so the user can choose one. setGroupId
 * stores a group ID that getGroupRowIDofContact later reads. The then and now fields time calls
 * when Utils.debug is on.
 */
package com.mb.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import com.mb.contactpicker.ContactPickerDialog;
import com.mb.viewpager.StartPhoneCall;

import java.util.Date;

/**
*** Class used mostly for getting and setting data into the phones database
 ***/
public class DB {
	
	/**
	 * These are set at the start and end of GetPrimaryNumber and getContactIdFromNumber, and only
	 * while Utils.debug is true.
	 */
	static Date then = null;
	static Date now = null;	
	static int LocationOfSuperPrimary = -1;
	static String SuperPrimaryPhoneNumber = "";
	static String SuperPrimaryPhoneType = "";

	/**
	 * This stays 0 until setGroupId is called, so group lookups made earlier match group row 0.
	 */
	static int selectedGroup = 0;

	/**
	 * Returns a comparison fragment for the caller to append after a column name. With the
	 * preference unset or true it gives " >= '0'", which lets every value from 0 up through. With
	 * the preference false it gives " = '1'".
	 */
	public static String Filterallcontacts(Context ConText)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ConText);
		boolean AllContacts = prefs.getBoolean("pref_show_all_contacts", true);
		String Filter = " >= '0'";
		if (!AllContacts)
			Filter = " = '1'";
		return Filter;
	}

	//GROUPS
	public static void setGroupId(int groupid){
		selectedGroup = groupid;
	}
	public static int getGroupId(){
		 return selectedGroup;
	 }

	//GET THE ROW ID OF A CONTACT IN A GROUP
	public static int getGroupRowIDofContact(Activity ADB, Long contactID) {

		String[] Projection =
				{
					 ContactsContract.Data._ID,
					ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE,
					ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID,
					ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
				};

		Uri groupURI = ContactsContract.Data.CONTENT_URI;
		int groupRowId = 0;
		// The contact ID is written into the selection text, while the MIME type and the selected
		// group are bound as arguments. In SQLite "==" means the same as "=".
		Cursor cur = ADB.getContentResolver().query(groupURI,

				Projection,
				ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE + " = ? AND " +
						ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID + " = " + contactID + " AND " +
						ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " == ?",

				new String[] {
						ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
						String.valueOf(DB.getGroupId())
				}, null);


		// The query already filters on the selected group, so any row returns that group's ID. For
		// example, with selectedGroup 5 a member contact gives 5 and a non-member gives the
		// starting 0.
		while (cur.moveToNext()) {
			groupRowId = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
			if (groupRowId == DB.getGroupId())
			{
				cur.close();
				return groupRowId;

			}
		}
		cur.close();
		return groupRowId;
	}

	
	/**
	 * The caller's cursor is left at index. The result is Contacts.CONTENT_URI with the row's _ID
	 * appended, for example "/17" for ID 17.
	 */
	public static Uri GetURI(Context ADB,Cursor cursor,int index)
	{
		cursor.moveToPosition(index);
		long contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact_id);
	}
	
	public static int  GetCoID(Context ADB,Cursor cursor,int index)
	{
		
		cursor.moveToPosition(index);
		int contact_id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		

		return contact_id;
	}
	 /**
	  * _ID is unique, so at most one row matches. The loop keeps the last LOOKUP_KEY it sees, and
	  * returns "" when the contact does not exist.
	  */
	 public static String getLookupKeyFromContactId(Activity ADB,long id) {
	        String LookupKey = "";
	        ContentResolver contentResolver = ADB.getContentResolver();
	        final Cursor cursor = contentResolver
	                .query(ContactsContract.Contacts.CONTENT_URI, null,ContactsContract.Contacts._ID + " = ?", new String[] {String.valueOf(id)},null);
	        try {
	        	while (cursor.moveToNext()){
	        		LookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
	     		}  
	            
	        } finally {
	            cursor.close();
	        }
	        return LookupKey;
	    }
	/**
	 * Picks the number to act on in two passes. First it takes the contact's super-primary phone
	 * row, if there is one. Otherwise it looks at all phone rows for the lookup key and uses one
	 * only when exactly one exists. Both paths return a PhoneType, never null. When no number is
	 * chosen it carries number "", type 99 and label "", which callers read as "ask the user".
	 */
	public static PhoneType GetPrimaryNumber(Activity ADB,String lookupKey)
	{
		
		if (Utils.debug)then=new Date();
		
		String PrimaryNumber ="";
		String PhoneLabel ="";
		PhoneType phone = null;
		int PhoneType = 99;
		String[] Projection ={Phone.NUMBER,Phone.TYPE,Phone.LABEL };
		Cursor cursor_pri = ADB.getContentResolver().
				query(Phone.CONTENT_URI, 
						Projection, 
						Phone.LOOKUP_KEY + " = ? and is_super_primary = 1", 
							new String[]{lookupKey}, 
							null);

		if (cursor_pri.moveToFirst())
		{
			 PrimaryNumber = cursor_pri.getString(cursor_pri.getColumnIndex(Phone.NUMBER)); 
			 PhoneType = cursor_pri.getInt(cursor_pri.getColumnIndex(Phone.TYPE));
			 PhoneLabel = cursor_pri.getString(cursor_pri.getColumnIndex(Phone.LABEL));
			 // Standard types have no custom label, so the localized name for the type, such as
			 // Mobile, is loaded from its resource ID.
			 if (PhoneLabel==null)
				 PhoneLabel = ADB.getString(Phone.getTypeLabelResource(PhoneType));
			 cursor_pri.close();
			 phone = new PhoneType(PrimaryNumber,PhoneType,PhoneLabel);
		}
		else
		{
			 cursor_pri.close();			
			 Cursor cursor_none = ADB.getContentResolver().
						query(Phone.CONTENT_URI, 
								Projection, 
								Phone.LOOKUP_KEY + " = ?", 
									new String[]{lookupKey}, 
									null);
			
			 // With two or more numbers and none marked super-primary, nothing is chosen and the
			 // "" defaults are returned.
			 if(cursor_none.getCount() ==1)
				 {
					 
					 if (cursor_none.moveToFirst())
					{
						 PrimaryNumber = cursor_none.getString(cursor_none.getColumnIndex(Phone.NUMBER)); 
						 PhoneType = cursor_none.getInt(cursor_none.getColumnIndex(Phone.TYPE));
						 PhoneLabel = cursor_none.getString(cursor_none.getColumnIndex(Phone.LABEL));
						 if (PhoneLabel==null)
							 PhoneLabel = ADB.getString(Phone.getTypeLabelResource(PhoneType));
					}
				}
			 cursor_none.close();
			 phone = new PhoneType(PrimaryNumber,PhoneType,PhoneLabel);
			 // Timing is logged only on this fallback path, because the super-primary branch
			 // leaves through the final return.
			 if (Utils.debug)
			 {
				 now = new Date();
				 Long difference = now.getTime()- then.getTime();					
				 Log.d("Timing","DB.GetPrimaryNumber ms:" + difference + " : ");
			 }
			 return phone;
			
		}
		return phone;
		
	}
	
	/**
	 * Walks the whole call log, newest first, and deletes every row whose _ID equals CallLogID.
	 * The ID is written, quoted, into the where clause. Any exception's stack trace is passed to
	 * Utils for reporting, and the finally block closes the cursor.
	 */
	public static void ClearARecentCallInfo(Activity ADB,String CallLogID)
	{	
	     String[] projection = null;
	     String selection = null;
	     String[] selectionArgs =null;
	  
	     Cursor cursor =null;
	     try
	     {
	    	 cursor = ADB.getContentResolver().query(
		    		 Uri. parse ("content://call_log/calls"),projection, selection,selectionArgs,"date DESC"
		    		 );
	    	
	    	            
	    	 // The loop keeps going after a delete. Each row is compared by its _ID text, so a
	    	 // non-matching ID deletes nothing.
	    	 while (cursor.moveToNext()) 
	    	 {
	    		 String callLogID =  cursor.getString(cursor.getColumnIndex(BaseColumns._ID));	    		
				if (callLogID.equals(CallLogID))
	    		 {    							
	    		   String deletequeryString = "_ID='" + CallLogID + "'"; 

	    			 ADB.getContentResolver().delete(Uri. parse ("content://call_log/calls"), deletequeryString, null);
	    		 }
	    	 }

	     }catch(Exception ex) 
	     {
	    	 String message = Log.getStackTraceString(ex);
	    	 Utils.emailMike(ADB, message);
	    	 
	     }    finally{
	         if (cursor != null) {
	             cursor.close();
	        }
	     }
	     
	}
	
/**
 * Deletes every call-log row by passing a null where clause. Errors are reported through Utils
 * just as in ClearARecentCallInfo.
 */
public static void ClearAllRecentCallInfo(Activity ADB)
{	
     String[] projection = null;
     String selection = null;
     String[] selectionArgs =null;
  
     Cursor cursor =null;
     try
     {
    	 cursor = ADB.getContentResolver().query(
    			 Uri. parse ("content://call_log/calls"),projection, selection,selectionArgs,"date DESC"
	    		 );
    	
    	 ADB.getContentResolver().delete(
		    		 Uri. parse ("content://call_log/calls"),null, null
		    		 );
    	
	}catch(Exception ex) 
     {
    	 String message = Log.getStackTraceString(ex);
    	 Utils.emailMike(ADB, message);
    	 
     }    finally{
         if (cursor != null) {
             cursor.close();
        }
     }
	     
	}
	
	/**
	 * Maps a list position to a call-log row ID using the same "date DESC" order the recents list
	 * uses, so index 0 is the most recent call. Returns null when the index is past the end or the
	 * query throws. The finally block still closes the cursor when the try block returns.
	 */
	public static String GetCallLogID(Activity ADB,int Cursor_Index)
	{	 
		String callLogID=null;
	     String[] projection = null;
	     String selection = null;                      
	     String[] selectionArgs = null;
	  
	     Cursor cursor =null;
	     try
	     {
	    	 cursor = ADB.getContentResolver().query(
	    			 Uri. parse ("content://call_log/calls"),
	    			 projection, 
	    			 selection,
	    			 selectionArgs,
	    			 "date DESC"
		    		 );
	    	

	            
	    	 if (cursor.moveToPosition(Cursor_Index))	    	{
	    		 callLogID =  cursor.getString(cursor.getColumnIndex(BaseColumns._ID));	    		
	    	}
	    	 
	    	return callLogID; 

     }catch(Exception ex) 
     {
    	 String message = Log.getStackTraceString(ex);
    	 Utils.emailMike(ADB, message);
    	 
     }
     finally{
         if (cursor != null) {
             cursor.close();
        }
     }
     return callLogID;
	}
	
	
	/**
	 * Writes the opposite of the current STARRED value. A contact that is missing, or that fails
	 * to read, counts as not starred, so the method writes 1, and the update may then match no
	 * row. Exceptions make it return without any change.
	 */
	public static void  ToggleFavoriteByContactID(Context ADB, int contactId){
		Cursor c = null;
		try
		{
			
			int fav;
			if (CheckFavoriteByContactID(ADB,contactId))
				fav=0;
			else
				fav=1;
				
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.STARRED, fav);     
			ADB.getContentResolver().update(
					ContactsContract.Contacts.CONTENT_URI,
			        values, 
			        ContactsContract.Contacts._ID + "= " + contactId, 
			        null);
		}catch (Exception ex) 
	    {
			return;
		}
		finally 
		{
	        if (c != null) {
	            c.close();
	        }
		}
	}
	
	/**
	 * Returns true only when the contact's first row has STARRED equal to 1. It returns false for
	 * 0, for a missing contact and for any exception.
	 */
	public static boolean  CheckFavoriteByContactID(Context ADB, int contactId)
	{
		
		try 
		{
			
		Cursor c = ADB.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
		        null, 
		        ContactsContract.Contacts._ID + "= " + contactId, 
		        null,
		        null);

			
			if (c.moveToNext()) 
			{
				int fav = c.getInt(c.getColumnIndex(ContactsContract.Contacts.STARRED));
				// Got a contact
				if (fav == 1)
					{
						if (c != null) {
				            c.close();
				        }
						return true;
					}
				else 
				{
					if (c != null) {
			            c.close();
			        }
					return false; // Contact not favorite
				}
			}
			c.close();
		} 
		catch (Exception ex) 
		{
		}
		return false;// Contact not found
	}

	/**
	 * ADB is cast to Activity, so it must be one. The cursor must carry LOOKUP_KEY and _ID, and it
	 * is left at cursor_index. If GetPrimaryNumber chose a number, a text goes straight to it;
	 * otherwise a picker opens that will text the number the user picks.
	 */
	public static void  CheckAndText(Context ADB,Cursor cursor,int cursor_index)
	{

		StartPhoneCall Dialer = new StartPhoneCall();
		Activity host = (Activity) ADB;
		
			cursor.moveToPosition(cursor_index);
			PhoneType phone = DB.GetPrimaryNumber(host,String.valueOf(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY))));
		
			String PrimaryNumber = phone.getNumber();			
			// The picker branch runs when GetPrimaryNumber returned its "" default.
			if (PrimaryNumber!="")
			{
				Dialer.sendText(ADB,PrimaryNumber);
			}
			else
			{
	  		      ContactPickerDialog contactpick = new ContactPickerDialog();
	  		      contactpick.activity = host;
	  		      // The tag tells the dialog which caller opened it, and it is paired with
	  		      // TextAfter true and DialAfter false so the pick leads to a text.
	  		      contactpick.HostingActivity = "DB.CheckAndText";
	  		    contactpick.DialAfter=false;
		  		contactpick.TextAfter =true;
	  		      contactpick.lookupKey = String.valueOf(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
	  		      contactpick.ContactID = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
	  		      contactpick.show(host.getFragmentManager(), "");
			}
	
	}
	
	/**
	 * Moves cursor to cursor_index. The cursor must carry LOOKUP_KEY and _ID.
	 */
	public static void  CheckAndDial(Activity ADB,Cursor cursor,int cursor_index,Boolean Video,Boolean askToConfirm)
	{
		
		
		
		StartPhoneCall Dialer = new StartPhoneCall();
		Activity host = ADB;
		
			cursor.moveToPosition(cursor_index);
			PhoneType phone = DB.GetPrimaryNumber(host,String.valueOf(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY))));
			
			// The contact ID is read before dialing, so StartPhoneCall.dial gets it along with the
			// number.
			int ContactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		
			String PrimaryNumber = phone.getNumber();			
				if (PrimaryNumber!="")
			{
				// Video and askToConfirm are passed through unchanged, so this path does no
				// confirmation of its own.
				Dialer.dial(ADB,ContactId,PrimaryNumber,Video,askToConfirm);
			}
			else
			{
	  		      ContactPickerDialog contactpick = new ContactPickerDialog();
	  		      contactpick.activity = host;
	  		      contactpick.DialAfter=true;
	  		      contactpick.HostingActivity = "DB.CheckAndDial";
	  		      // The picker gets the video choice, so a call placed after the user picks a
	  		      // number keeps it.
	  		      contactpick.VideoAfter=Video;
	  		      contactpick.lookupKey = String.valueOf(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
	  		      contactpick.ContactID = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
	  		      contactpick.show(host.getFragmentManager(), "");
			}
		
	}

	/**
	 * Matches the number through the PhoneLookup filter URI, with the number URI-encoded. When
	 * several contacts share the number the last row wins, and -1 means no match. The similar
	 * getContactIdFromNumber below returns 0 when nothing matches, so callers must check against
	 * the right value.
	 */
	public static int getContactIDFromNumber(String contactNumber,Context context)
	{
		String UriContactNumber = Uri.encode(contactNumber);
		int phoneContactID = -1;
 	    Cursor contactLookupCursor = context.getContentResolver().query( 
 	    		Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, UriContactNumber), 
 	    new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, 
 	    null, null, null);

 	    while(contactLookupCursor.moveToNext()){
 	        phoneContactID = contactLookupCursor.getInt(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
 	        
 	    }
 	    contactLookupCursor.close();
 	       
return phoneContactID;
	}
	
	/**
	 * Returns the DATA column of the contact's first organization row. It returns null when there
	 * is none or the query throws.
	 */
	public static String get_UserOrganization(long coId,Context ADB)
	{
		String user_company = null;
		
		try{
	     Cursor organizationNameCursor = ADB.getContentResolver().query(

	    	ContactsContract.Data.CONTENT_URI,
	    	new String[]	{ContactsContract.CommonDataKinds.Organization.DATA},
	        ContactsContract.Data.CONTACT_ID + " = "+ coId +" AND " +
			ContactsContract.Data.MIMETYPE + " = '" +	ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'",
			null,
			null);

	     if (organizationNameCursor.moveToNext())
	    	 user_company = organizationNameCursor.getString(organizationNameCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
	     organizationNameCursor.close();
			  }
		catch (Exception ex)
		{
			
		}
	     return user_company;
	    }

	/**
	 * Returns the contact's first nickname row, or null when there is none or the query throws.
	 */
	public static String get_UserNickName(long coId,Context ADB)
	{
		String user_nickName = null;
		
		try{
	     Cursor nickNameCursor = ADB.getContentResolver().query(

	    	ContactsContract.Data.CONTENT_URI,
	    	new String[]	{ContactsContract.CommonDataKinds.Nickname.DATA1},
	        ContactsContract.Data.CONTACT_ID + " = "+ coId +" AND " +
			ContactsContract.Data.MIMETYPE + " = '" +	ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "'",
			null,
			null);

	     if (nickNameCursor.moveToNext())
	    	 user_nickName = nickNameCursor.getString(nickNameCursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.DATA1));
	     nickNameCursor.close();
			  }
		catch (Exception ex)
		{
			
		}
	     return user_nickName;
	    }
	
	
	public static String get_UserEmail(long coId,Context ADB)
	{
		String EmailAddress = "";
		
		try{

			 String id = String.valueOf(coId);
			 Cursor emailCur = ADB.getContentResolver().query(
			 ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
			 null, 
			 ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
			 new String[]{id}, 
			 null);

		     while(emailCur.moveToNext())
		     {
		    	
		    	 EmailAddress = EmailAddress + emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)) + " ";
				
		     }
		     emailCur.close();
			  }
		catch (Exception ex)
		{
			
		}
	     return EmailAddress;
	    }
	/**
	 * Builds one string from all postal rows, each in the form "formatted [type], street ". For
	 * example, a home address gives "1 Main St [1], 1 Main St ", where 1 is the provider's home
	 * type code. A column that is null shows up as the text null.
	 */
	public static String get_UserAddress(long coId,Context ADB)
	{
		String user_home_address = "";
		
		try
		{
	      String addrWhere = CommonDataKinds.StructuredPostal.CONTACT_ID + "=?";
	      String[] addrWhereParams = new String[]{String.valueOf(coId)};
	      Cursor postals = ADB.getContentResolver().query(CommonDataKinds.StructuredPostal.CONTENT_URI, null, addrWhere,addrWhereParams,null);   
	        //moving to cursors column index
	       int postFormattedNdx = postals.getColumnIndex(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS);
	       int postTypeNdx = postals.getColumnIndex(CommonDataKinds.StructuredPostal.TYPE);
	       int postStreetNdx = postals.getColumnIndex(CommonDataKinds.StructuredPostal.STREET);
	       while (postals.moveToNext())
	       {
	    	   
	    	   String postalData = postals.getString(postFormattedNdx);
	           user_home_address += postalData + " [";
	           postalData = String.valueOf(postals.getInt(postTypeNdx));
	           user_home_address += postalData + "], ";
	           postalData = postals.getString(postStreetNdx);
	           user_home_address += postalData + " ";

	       }
	        postals.close();
		}
		catch (Exception ex)
		{
			
		}
		return user_home_address;
	}	
	
	/**
	 * Returns the display name for a contact ID, or "" when the contact is missing or the query
	 * throws.
	 */
	public static String  get_NameFromContactID(Context ADB, int ContactID)
	{
	  String name="";
	  
	  try
	  {
	  		Cursor namecur = ADB.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
	             new String[] {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID},
	             ContactsContract.Contacts._ID + "=?",
	             new String[] {String.valueOf(ContactID)},
	             null);
			
		    if(namecur.moveToNext())
		    {
		    	name= namecur.getString(namecur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		    	namecur.close();
		     }
	    	else
		    {
	    		namecur.close();
		    	return name;
		    }
		    
		  }
		  catch (Exception ex)
		 {
		}
		return name;   
	}
	
	/**
	 * Looks up a single Data row by its _ID and returns that row's NUMBER, or "" when the row is
	 * missing or the query throws.
	 */
	public static String  get_PhoneNumberFromContactDataID(Context ADB, int dataID)
    {
      String number="";
      
      try
      {
    	  	Cursor namecur = ADB.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                 new String[] {Phone.NUMBER, Phone._ID},
                 Phone._ID + "=?",
                 new String[] {String.valueOf(dataID)},
                 null);
    		
    	   if(namecur.moveToNext())
    	    {
    	    	number= namecur.getString(namecur.getColumnIndex(Phone.NUMBER));
    	    	PhoneNumberFormattingTask.FormatPhoneNumber(number, ADB);
    	    	namecur.close();
    	     }
    	    else
    	    {
    	    	namecur.close();
    	    	return number;
    	    }
    	    
    	  }
    	  catch (Exception ex)
    	 {
    	}
    	return number;   
    	
    }
	
	/**
	 * Reads DISPLAY_NAME through the Data view, so the name comes from the contact that owns this
	 * data row.
	 */
	public static String  get_NameFromContactDataID(Context ADB, int dataID)
	{
	  String name="";
	  
	  try
	  {
	  		Cursor namecur = ADB.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
	             new String[] {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID},
	             ContactsContract.Data._ID + "=?",
	             new String[] {String.valueOf(dataID)},
	             null);
			
		    if(namecur.moveToNext())
		    {
		    	name= namecur.getString(namecur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		    	namecur.close();
		     }
	    	else
		    {
	    		namecur.close();
		    	return name;
		    }
		    
		  }
		  catch (Exception ex)
		 {
		}
		return name;   
	}
	
/**
 * Takes the last contact _ID that PhoneLookup returns for the number. It returns 0 when nothing
 * matches, and logs the elapsed time when Utils.debug is on. The finally block closes the cursor
 * even if reading a row throws.
 */
public static int getContactIdFromNumber(Activity ADB,String phoneNumber)
	{
	if (Utils.debug)then=new Date();
		int contactId = 0;
		
		Cursor contactLookupCursor = ADB.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phoneNumber)),new String[] { ContactsContract.PhoneLookup._ID },null, null, null);
				
		try {
			while(contactLookupCursor.moveToNext()){
				contactId = contactLookupCursor.getInt(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
				
			}
		} finally {
			contactLookupCursor.close();
		}
	if (Utils.debug)
	 {
	 now = new Date();
	 Long difference = now.getTime()- then.getTime();					
	 Log.d("Timing","LayoutRecients:getContactIdFromNumber ms:" + difference + " : ");
	 }
		return contactId;
	
	}	
	

}
