package com.mb.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Formats a number in the background and writes the result to whichever view the chosen
 * constructor set.
 */
public class PhoneNumberFormattingTask extends AsyncTask<Object, Uri, String> {
      
	private Activity activity;	
	private TextView mTextView;  	 	
	private DigitsEditText mDigTextView;  	   
	private String mPhoneNumber;                         
/**************************************************************************************/	
	public PhoneNumberFormattingTask(Activity act,  TextView text ,String UnformatedPhoneNumber) {
		this.activity = act;
		this.mTextView = text;	
		this.mPhoneNumber = UnformatedPhoneNumber;
	}
	
	/**
	 * The Editable is copied to a String here, so later edits to the field do not change what gets
	 * formatted.
	 */
	public PhoneNumberFormattingTask(Activity mActivity,  DigitsEditText text_PhoneNumber , Editable text) {
		this.activity = mActivity;
		this.mDigTextView = text_PhoneNumber;	
		this.mPhoneNumber = text.toString();
	}	
/****************************************************************************************/	
 
     @Override
     protected String doInBackground(Object... parameters) {	
    	String FormattedNumber  = FormatPhoneNumber(mPhoneNumber,activity);
    	return FormattedNumber;     	
     }
    		    

     @Override
 	protected void onPostExecute(String FormattedNumber){
     	if(mTextView!=null) mTextView.setText(FormattedNumber);
     	if(mDigTextView!=null) mDigTextView.setText(FormattedNumber);    	
 	}
 /*************************************************************************************************************/   
  public static String FormatPhoneNumber(String Number,Context context){ 
	  String FormattedPhoneString = Number;
	  
	  // With formatting off, the input is returned unchanged.
	  if(Utils.formatPhoneNumbers){              
		  PhoneNumberUtil phoneUtil= PhoneNumberUtil.getInstance();
		  
		  try {			  
              
              TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
              // The SIM country ISO, upper-cased (e.g. "us" to "US"), is the region used for
              // numbers without a leading +.
              String countryCode = tm.getSimCountryIso();
              Phonenumber.PhoneNumber Phoneno = phoneUtil.parse(Number,countryCode.toUpperCase());
              //Numbers with a + are formatted in international format
              if(!Number.contains("+")){
            	  FormattedPhoneString = phoneUtil.formatInOriginalFormat(Phoneno, FormattedPhoneString);
            	  Number = FormattedPhoneString;
              }else{
            	  FormattedPhoneString = phoneUtil.format(Phoneno, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            	  Number = FormattedPhoneString;              
              }
              
		  } catch (NumberParseException e) {			
		  }              
	 }
    
	// If parsing fails, the original input is returned.
	return Number; 
  
   }
}
