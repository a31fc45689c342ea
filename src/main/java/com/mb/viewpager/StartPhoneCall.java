/*
 * Turns user actions into Android intents for voice and video calls, SMS, voicemail, call settings
 * and contact screens, each started through the given Context. The main path starts at dial, which
 * reads the confirm-outbound-calls preference. It either shows a yes/no dialog whose yes button
 * calls confirmed_dial, or calls confirmed_dial directly. confirmed_dial encodes hashes and sends
 * ACTION_CALL, or tries a video-call intent and falls back to voice if that throws.
 * GetPrimaryNumberID works on its own, scanning a contact's phone rows by lookup key for the
 * super-primary one.
 */
package com.mb.viewpager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.mb.swipedial.R;
import com.mb.utils.DB;
import com.mb.utils.Utils;

public class StartPhoneCall 
{
	
	public String UrlToDial;

	/**
	 * Loaded from the default shared preferences each time dial runs.
	 */
	SharedPreferences prefs;
	
	/**
	 * Calls the voicemail number from the telephony service, if one is set. FLAG_ACTIVITY_NEW_TASK
	 * lets any Context start the call screen, not only an Activity.
	 */
	public void dialVoicemail(Context context){
		TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String mVoiceMailNumber = tMgr.getVoiceMailNumber();
		// With no voicemail number set there is nothing to call.
		if (mVoiceMailNumber == null) return;
		
		String uri = "tel:" + mVoiceMailNumber;
		
		Intent in = new Intent(Intent.ACTION_CALL);
		
	    in.setData(Uri.parse(uri));
	    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    
	    context.startActivity(in);
	}
	
	
	// Opens the system call settings screen
	public void opencallsettings(Context context){
		
		Intent in = new Intent(Intent.ACTION_MAIN);
		
	    // Targets the phone app's call-settings activity by explicit package and class name, so
	    // this only opens where that component exists.
	    in.setClassName("com.android.phone","com.android.phone.CallFeaturesSetting");
	    
	    context.startActivity(in);
	}
	
	
	
	/**
	 * Opens an SMS composer addressed to PhoneNumber; an empty string starts nothing.
	 */
	public void sendText(Context context,String PhoneNumber){
		
		if (!"".equals(PhoneNumber)){
			
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
			
		    intent.addCategory(Intent.CATEGORY_DEFAULT);
		    intent.setType("vnd.android-dir/mms-sms");
			intent.setData(Uri.parse("sms:" + PhoneNumber));
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    
		    context.startActivity(intent);
		}
		
	}
	/**
	 * Places the call without asking; dial routes here either directly or from its dialog's yes
	 * button. Video picks the video-call intent, otherwise an ACTION_CALL with a tel: URI.
	 */
	public void confirmed_dial(Context context,String PhoneNumber,Boolean Video)
	{
		if (Utils.debug){Log.d("StartPhoneCall","confirmed_dial start" + PhoneNumber + " " + Video);}
		
	    // Add '%23' as Urlencoding for hashes
		if(PhoneNumber.contains("#")){PhoneNumber = PhoneNumber.replace("#", Uri.encode("#"));}
	    

		if (!"".equals(PhoneNumber))
		{	
			if (Utils.debug){Log.d("StartPhoneCall","if PhoneNumber != " + PhoneNumber);}
			
			if(!Video)
			{	
				// Hashes are encoded before the trim, so " *#31# " becomes tel:*%2331%23.
				String uri = "tel:" + PhoneNumber.trim();
				
				if (Utils.debug){Log.d("StartPhoneCall","uri " + uri);}
			
			    Intent phone = new Intent(Intent.ACTION_CALL);
			    
			    phone.setData(Uri.parse(uri));
			    phone.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    
		        if (Utils.debug){Log.d("StartPhoneCall","Passing to android " + uri);}
		        
			    context.startActivity(phone);
			    
			}else{
				
				try{
					
					String uri = "tel:" + PhoneNumber.trim();
					// A custom action string with a videocall extra; if no activity handles it,
					// startActivity throws and the catch below retries as voice.
					Intent newIntent = new Intent("com.android.phone.videocall") ;
					newIntent.putExtra("videocall", true) ;
					newIntent.setData(Uri.parse(uri));
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					context.startActivity(newIntent) ;
					
				}catch (Exception e){
					 
					// Video call could not be started, fall back to a voice call
					Toast toast = Toast.makeText(context, "Video call failed, Re-dialing voice only", Toast.LENGTH_LONG);
					toast.show(); 
					
					// PhoneNumber is already hash-encoded here, so the retry's replace finds no
					// '#' and leaves it unchanged; the retry passes false, so it cannot loop back
					// into this branch.
					confirmed_dial(context,PhoneNumber,false);
				}
			}
		}		
	}
	
	
	/**
	 * Entry point for placing a call. ContactID is used only to look up the name shown in the
	 * confirmation message, and askToConfirm false skips the dialog even when the preference is
	 * on.
	 */
	public void dial(final Context context,final int ContactID,final String PhoneNumber,final Boolean Video,Boolean askToConfirm)
	{
		if (!"".equals(PhoneNumber))
		{
			if (Utils.debug){Log.d("StartPhoneCall","dial phone number = " + PhoneNumber);}
			
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// The dialog appears only when both the preference (default false) and askToConfirm
			// are true.
			if (prefs.getBoolean("pref_confirm_outbound_calls", false) && askToConfirm)
			{
				if (Utils.debug){Log.d("StartPhoneCall","pref_confirm_outbound_calls ask to confirm");}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.confirm_call));
				String Message = context.getString(R.string.confirm_call_text) + " " +  DB.get_NameFromContactID(context,ContactID) + " (" + PhoneNumber + ")";
				builder.setMessage(Message);
				// No only closes the dialog; nothing is dialed.
				builder.setNegativeButton(context.getString(R.string.no),new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

				builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						confirmed_dial(context,PhoneNumber,Video);
						dialog.dismiss();	
					}
				});

				builder.create();
				builder.show(); // Show alert
			}
			// The exact complement of the check above, so only one branch runs. For example, with
			// the preference on but askToConfirm false, the call is dialed straight away.
			if (!prefs.getBoolean("pref_confirm_outbound_calls", false) || !askToConfirm)
			{
				if (Utils.debug){Log.d("StartPhoneCall","pref_confirm_outbound_calls not asked to confirm");}
				if (Utils.debug){Log.d("StartPhoneCall","confirmed_dial " + PhoneNumber + " " + Video);}
				
				confirmed_dial(context,PhoneNumber,Video);
			}	
		}
	}
	
	
	
	
	/**
	 * Opens the contact at uri in an editor. Any exception, such as no activity matching the
	 * intent, shows a toast instead.
	 */
	public void editcontact(Context context, Uri uri){
		
		try{
			
			if (!"".equals(uri.toString())){
			
				Intent i = new Intent(Intent.ACTION_EDIT);
				i.setData(uri);
				context.startActivity(i);
			}
		
			
		}catch (Exception e){
			
			Toast toast = Toast.makeText(context, "Sorry, no contact editor was found", Toast.LENGTH_LONG);
			toast.show(); 
		}
	
	}
	
	/**
	 * Opens an insert-or-edit contact screen with the number prefilled, so the user can add it to
	 * a new or existing contact.
	 */
	public void addcontactwithphonenumber(Context context,String phone){
		
		try{
			
				Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);
				i.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
				i.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
				context.startActivity(i);
		
			
		}catch (Exception e){
			
			Toast toast = Toast.makeText(context, "Sorry, no contact editor was found", Toast.LENGTH_LONG);
			toast.show(); 
		}
	}
	
	public void addcontact(Context context){
		
		try{
			
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("content://contacts/people/"));
				context.startActivity(i);
		
			
		}catch (Exception e){
			
			Toast toast = Toast.makeText(context, "Sorry, no contact editor was found", Toast.LENGTH_LONG);
			toast.show(); 
		}
	}
	
	/**
	 * Returns the zero-based row position, among phone rows matching lookup key id, of the
	 * super-primary number. With no flagged row, or no rows at all, it returns 0, and if several
	 * are flagged the last wins: flags 0,0,1 give 2.
	 */
	public int GetPrimaryNumberID(Activity activity, String id){
		
		int Counter = 0;
		int PrimaryID = 0;
		
		
	    // A null projection fetches all columns; with a null sort order, row positions follow the
	    // provider's default order.
	    Cursor phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " = ?", new String[]{id}, null);
	    
	    
	    phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
	    int phoneIsSuperPrimary = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY);
	    

	    while (phones.moveToNext()) 
	    {	
	    	
			if (phones.getInt(phoneIsSuperPrimary) > 0){
				PrimaryID = Counter;
			}
			
			Counter++;
	    }
	    phones.close();
		
		return PrimaryID;
	}
}
