/*
 * Formats phone numbers with libphonenumber, using the SIM country as the default region, and sets
 * the text on a TextView or a DigitsEditText. List rows go through getfromCacheorRun, which sets a
 * number from a 200-entry LRU cache at once or else starts a task. Only tasks made with a holder
 * store their result in that cache, and only while formatting is enabled. FormatPhoneNumber
 * returns its input unchanged when formatting is off or parsing fails, while FormatPhoneNumberE164
 * always attempts E.164.
 */
package com.mb.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.util.LruCache;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneNumberFormattingTask extends AsyncTask<Object, Uri, String> {
      
	private Activity activity;	
	private TextView mTextView;  	 	
	private DigitsEditText mDigTextView;  	   
	private String mPhoneNumber;                         
	private Contact_ViewHolder mHolder;
	private int mPosition;
	// Numbers already formatted for list rows, keyed by the unformatted number.
	private static final LruCache<String, String> sFormattedCache = new LruCache<String, String>(200);
/**************************************************************************************/	
	public PhoneNumberFormattingTask(Activity act,  TextView text ,String UnformatedPhoneNumber) {
		this.activity = act;
		this.mTextView = text;	
		this.mPhoneNumber = UnformatedPhoneNumber;
	}
	
	/**
	 * The dialpad form: the current digits are copied out now, so later typing does not change
	 * what is formatted.
	 */
	public PhoneNumberFormattingTask(Activity mActivity,  DigitsEditText text_PhoneNumber , Editable text) {
		this.activity = mActivity;
		this.mDigTextView = text_PhoneNumber;	
		this.mPhoneNumber = text.toString();
	}	

	/**
	 * For list rows: the result is set only if the holder still shows row position when it
	 * arrives. screenType names the list (see RecientListAdapter) and does not change the format.
	 */
	public PhoneNumberFormattingTask(Activity act, TextView text, Contact_ViewHolder holder, int position, String UnformatedPhoneNumber, int screenType) {
		this(act, text, UnformatedPhoneNumber);
		this.mHolder = holder;
		this.mPosition = position;
	}

	/** Sets a number formatted before at once, otherwise formats it in the background. */
	public static void getfromCacheorRun(Activity act, TextView text, Contact_ViewHolder holder, int position, String UnformatedPhoneNumber, int screenType) {
		// When formatting is off, the cache is skipped and a task always runs. That task's
		// FormatPhoneNumber then returns the number unchanged.
		String cached = Utils.formatPhoneNumbers ? sFormattedCache.get(UnformatedPhoneNumber) : null;
		if (cached != null) text.setText(cached);
		else new PhoneNumberFormattingTask(act, text, holder, position, UnformatedPhoneNumber, screenType).execute();
	}
/****************************************************************************************/	
 
     @Override
     protected String doInBackground(Object... parameters) {	
    	String FormattedNumber  = FormatPhoneNumber(mPhoneNumber,activity);
    	// Tasks without a holder, such as those for the dialpad or a plain TextView, never fill
    	// the cache. The key is the raw, unformatted number.
    	if (mHolder != null && Utils.formatPhoneNumbers) sFormattedCache.put(mPhoneNumber, FormattedNumber);
    	return FormattedNumber;     	
     }
    		    

     @Override
 	protected void onPostExecute(String FormattedNumber){
     	if(mHolder!=null && mHolder.Recient_Position!=mPosition) return; // the row now shows another position
     	// Only one of the two views is non-null, depending on the constructor used.
     	if(mTextView!=null) mTextView.setText(FormattedNumber);
     	if(mDigTextView!=null) mDigTextView.setText(FormattedNumber);    	
 	}
 /*************************************************************************************************************/   
  public static String FormatPhoneNumber(String Number,Context context){ 
	  String FormattedPhoneString = Number;
	  
	  if(Utils.formatPhoneNumbers){              
		  PhoneNumberUtil phoneUtil= PhoneNumberUtil.getInstance();
		  
		  try {			  
              
              TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
              // getSimCountryIso gives a lower-case code such as us, while the parser expects US,
              // hence the upper-casing. With no SIM code, only numbers with a leading + can parse,
              // and anything else throws NumberParseException and is returned as given.
              String countryCode = tm.getSimCountryIso();
              Phonenumber.PhoneNumber Phoneno = phoneUtil.parse(Number,countryCode.toUpperCase());
              //Numbers with a + are formatted in international format
              if(!Number.contains("+")){
            	  FormattedPhoneString = phoneUtil.formatInOriginalFormat(Phoneno, FormattedPhoneString);
            	  Number = FormattedPhoneString;
              }else{
            	  // For example, +14155550123 becomes +1 415-555-0123.
            	  FormattedPhoneString = phoneUtil.format(Phoneno, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            	  Number = FormattedPhoneString;              
              }
              
		  } catch (NumberParseException e) {			
		  }              
	 }
    
	// Number was reassigned to the formatted text in both branches, so this returns the formatted
	// number on success and the input otherwise.
	return Number; 
  
   }

  /** The number in E.164 form (e.g. +14155550123); the input unchanged if it cannot be parsed. */
  public static String FormatPhoneNumberE164(String Number,Context context){
	  PhoneNumberUtil phoneUtil= PhoneNumberUtil.getInstance();
	  try {
		  TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		  // No Utils.formatPhoneNumbers check here, so this runs even when display formatting is
		  // turned off.
		  Phonenumber.PhoneNumber Phoneno = phoneUtil.parse(Number,tm.getSimCountryIso().toUpperCase());
		  return phoneUtil.format(Phoneno, PhoneNumberUtil.PhoneNumberFormat.E164);
	  } catch (NumberParseException e) {
		  return Number;
	  }
  }
}
