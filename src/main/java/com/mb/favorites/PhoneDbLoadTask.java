/*
 * Looks up a contact's primary phone number off the UI thread by lookup key, then writes it,
 * formatted, into one text view and a short type label into another. The result is applied only if
 * the number view's tag still holds this task's contact id, because the view may have been rebound
 * while the query ran.
 */
package com.mb.favorites;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.mb.swipedial.R;
import com.mb.utils.DB;
import com.mb.utils.PhoneNumberFormattingTask;
import com.mb.utils.PhoneType;

public class PhoneDbLoadTask extends AsyncTask<Object, Uri, PhoneType> {

	
	private final Activity activity;
    private final Long mcontact_id;
    private final TextView mtextview;
    private final TextView mtextview_type;
    private String mLookupKey   =   "";
    
    

	public PhoneDbLoadTask(Activity a,Long contact_id,String LookupKey,TextView textview_number, TextView textview_type) {
		activity     = a;
		mcontact_id = contact_id;
		mtextview   = textview_number;
		mtextview_type=textview_type;
		mLookupKey=LookupKey;
		
    }

	@Override
	protected PhoneType doInBackground(Object... parameters) {
		return DB.GetPrimaryNumber(activity, mLookupKey);
    }
    
	@Override
    protected void onPostExecute(PhoneType result) {
    	if (result!=null){
	    			if (mtextview != null) {
							// bindView sets the tag to the id string before starting the task; a
							// mismatch means the view now shows another contact, so the stale
							// result is dropped.
							if (((String) mtextview.getTag()).equals(String.valueOf(mcontact_id))){
									String Phoneno      = "";
									String Colon        = "";
					                String PhoneLabel   = "";
					                Phoneno  			= result.getNumber();          
					                int    phoneType 	= result.getType();
					                PhoneLabel = result.getLabel();
					                // An empty custom label falls back to the platform label for
					                // the type; e.g. TYPE_MOBILE gives "Mobile", which the next
					                // step shortens to "M" and shows as "M: ".
					                if ("".equals(PhoneLabel)) {
					                    PhoneLabel = activity.getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(phoneType));
					                }
					                
					                // Show only the first letter of the label
					                if (PhoneLabel != null){
					                	try{
					                		PhoneLabel=String.valueOf(PhoneLabel.charAt(0));
					                	}
					                	catch (Exception e){
					                		// An empty label makes charAt throw, which falls back
					                		// to "C".
					                		PhoneLabel="C";
					                	}
					                }
				                	Colon = ": ";
					                // With no number, the type text becomes the full
					                // pick_a_phone_number prompt without a colon, and the number
					                // view gets the formatted empty string.
					                if("".equals(Phoneno)){
					                	Colon="";
					                	PhoneLabel=activity.getResources().getString(R.string.pick_a_phone_number);
					                }
					                String PhoneNumber = PhoneNumberFormattingTask.FormatPhoneNumber(Phoneno, activity);
				                	mtextview.setText(PhoneNumber);
					                mtextview_type.setText(new StringBuilder().append(PhoneLabel).append(Colon).toString());		            	
								}
						}
	    			}
	    	}
}
