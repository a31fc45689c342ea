/*
 * Loads a contact's primary phone number in the background from its lookup key and shows it on the
 * UI thread as a formatted number with a one-letter type prefix. It writes only when the target
 * view's tag still equals the contact ID, so a recycled row is not overwritten with another
 * contact's number.
 */
package com.mb.recients;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.mb.swipedial.R;
import com.mb.utils.DB;
import com.mb.utils.PhoneNumberFormattingTask;
import com.mb.utils.PhoneType;

public class RecientsLoaderTask extends AsyncTask<Object, Uri, PhoneType> {

	private final Activity activity;

	private final TextView mtextview;

	private final TextView mtextview_type;

	private final Long mcontact_id;
	private String mLookupKey = "";
	public RecientsLoaderTask(Activity a, Long contact_id, String LookupKey,
			TextView textview_number, TextView textview_type) {
		this.activity = a;
		this.mcontact_id = contact_id;
		this.mtextview = textview_number;
		this.mtextview_type = textview_type;
		this.mLookupKey = LookupKey;
	}

	/**
	 * The execute() arguments are ignored; the lookup key comes from the constructor.
	 */
	protected PhoneType doInBackground(Object... parameters) {
		
		// Load primary number
		return DB.GetPrimaryNumber(activity,mLookupKey);

	}

	protected void onPostExecute(PhoneType phone) {
		if (phone != null) {
			// Show number if the view still belongs to this contact
			if (mtextview != null
					&& ((String) mtextview.getTag()).equals(String
							.valueOf(mcontact_id))) {
				String Phoneno = phone.getNumber();
				int PhoneType = phone.getType();
				String PhoneLabel = phone.getLabel();
				if (PhoneLabel == "") {
					PhoneLabel = activity.getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(PhoneType));
				}
				// Only the first character of the label is kept, e.g. "Mobile" becomes "M".
				if (PhoneLabel != null) {
					PhoneLabel = String.valueOf(PhoneLabel.charAt(0));
				}
				String Colon = ": ";
				// With no number, a prompt to pick a number replaces the label and the colon is
				// dropped.
				if (Phoneno == "") {
					Colon = "";
					PhoneLabel = activity.getResources().getString(
							R.string.pick_a_phone_number);
				}
				String PhoneNumber = PhoneNumberFormattingTask
						.FormatPhoneNumber(Phoneno, activity);
				mtextview.setText(PhoneNumber);
				mtextview_type.setText(PhoneLabel + Colon);
			}
		}
	}
}
