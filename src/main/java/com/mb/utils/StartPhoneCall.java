/*
 * Helpers that launch the phone's own apps through intents: voice and video calls, voicemail, call
 * settings, SMS and contact editing, plus a query for a contact's primary number. Most launchers
 * add FLAG_ACTIVITY_NEW_TASK so they can be started from a Context that is not an Activity. dial
 * is the entry point that honours the "pref_confirm_outbound_calls" preference: it either shows a
 * Yes/No dialog or goes straight to confirmed_dial, which builds the tel: URI and falls back from
 * video to voice when the video intent fails. The prefs field is reloaded on every dial call.
 */
package com.mb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.mb.swipedial.R;

import java.util.List;

public class StartPhoneCall {

	public String UrlToDial;

	SharedPreferences prefs;

	public StartPhoneCall() {

	}

	public void dialVoicemail(Context context) {
		TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String voicemail = "tel:" + tMgr.getVoiceMailNumber();

		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse(voicemail));
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(callIntent);
	}

	public void opencallsettings(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.phone", "com.android.phone.CallFeaturesSetting");
		context.startActivity(intent);
	}

	/**
	 * Returns true when the explicit component resolves to at least one default-category activity,
	 * so a caller can check before launching a hard-coded component such as the one in
	 * opencallsettings.
	 */
	public boolean isActivityAvailable(Context context, String packageName, String activityName) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent();
		intent.setClassName(packageName, activityName);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public void sendText(Context context, String PhoneNumber) {

		// An empty number sends nothing; the same check guards dial and confirmed_dial.
		if (!"".equals(PhoneNumber)) {

			Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
			smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
			smsIntent.setType("vnd.android-dir/mms-sms");
			smsIntent.setData(Uri.parse("sms:" + PhoneNumber));
			smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(smsIntent);
		}
	}

	public void confirmed_dial(Context context, String PhoneNumber, Boolean Video) {
		if (Utils.debug) {
			Log.d("StartPhoneCall", "confirmed_dial start" + PhoneNumber + " " + Video);
		}

		// Uri.parse would treat '#' as the start of a fragment, so it is percent-encoded first:
		// "*#06#" becomes "*%2306%23".
		if (PhoneNumber.contains("#")) {
			PhoneNumber = PhoneNumber.replace("#", Uri.encode("#"));
		}

		if (!"".equals(PhoneNumber)) {

			if (Utils.debug) {
				Log.d("StartPhoneCall", "if PhoneNumber != " + PhoneNumber);
			}

			if (Video == false) {
				String uri = "tel:" + PhoneNumber.trim();

				if (Utils.debug) {
					Log.d("StartPhoneCall", "uri " + uri);
				}

				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse(uri));
				callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (Utils.debug) {
					Log.d("StartPhoneCall", "Passing to android " + uri);
				}
				context.startActivity(callIntent);

			} else {
				try {
					// The number reaching here is already encoded, and "%23" has no '#', so the
					// retry in the catch block does not encode it a second time.
					String uri = "tel:" + PhoneNumber.trim();
					Intent callIntent = new Intent("com.android.phone.videocall");
					callIntent.putExtra("videocall", true);
					callIntent.setData(Uri.parse(uri));
					callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(callIntent);
				} catch (Exception ex) {
					// Any exception from starting the custom video action, for example when no
					// activity handles it, lands here; the user is told and the same number is
					// redialled as a voice call.
					Toast toast = Toast.makeText(context, context.getResources().getString(R.string.video_call_failed),
							Toast.LENGTH_LONG);
					toast.show();
					confirmed_dial(context, PhoneNumber, false);
				}
			}
		}
	}

	public void dial(final Context context, final int ContactID, final String PhoneNumber, final Boolean Video, final Boolean askToConfirm) {

		if (!"".equals(PhoneNumber)) {
			if (Utils.debug) {
				Log.d("StartPhoneCall", "dial phone number = " + PhoneNumber);
			}
			prefs = PreferenceManager.getDefaultSharedPreferences(context);

			// Dialling waits for the Yes button only when both the preference and the caller's
			// askToConfirm flag are true; the contact name in the message is looked up by
			// ContactID.
			if (prefs.getBoolean("pref_confirm_outbound_calls", false) && askToConfirm) {

				if (Utils.debug) {
					Log.d("StartPhoneCall", "pref_confirm_outbound_calls ask to confirm");
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.confirm_call));

				String Message = context.getString(R.string.confirm_call_text) + " "
						+ DB.get_NameFromContactID(context, ContactID) + " (" + PhoneNumber + ")";

				builder.setMessage(Message);
				builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						confirmed_dial(context, PhoneNumber, Video);
						dialog.dismiss();
					}
				});

				builder.create();
				builder.show();
			}

			// This is the exact complement of the condition above, so for a non-empty number
			// exactly one path runs: either the dialog or an immediate call.
			if (!prefs.getBoolean("pref_confirm_outbound_calls", false) || !askToConfirm) {
				if (Utils.debug) {
					Log.d("StartPhoneCall", "pref_confirm_outbound_calls not asked to confirm");
				}
				if (Utils.debug) {
					Log.d("StartPhoneCall", "confirmed_dial " + PhoneNumber + " " + Video);
				}
				confirmed_dial(context, PhoneNumber, Video);
			}
		}
	}

	public void editcontact(Context context, Uri uri) {

		// uri.toString() sits inside the try, so a null uri ends up at the same toast as a missing
		// contact editor.
		try {
			if (!"".equals(uri.toString())) {
				Intent i = new Intent(Intent.ACTION_EDIT);
				i.setData(uri);
				context.startActivity(i);
			}

		} catch (Exception ex) {

			Toast toast = Toast.makeText(context, context.getString(R.string.missing_contact_editor), Toast.LENGTH_LONG);
			toast.show();

		}

	}

	public void addcontactwithphonenumber(Context context, String number) {
		try {
			// Opens the contact picker/editor with the given number prefilled as a phone entry for
			// a new or existing contact.
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
			context.startActivity(intent);
		} catch (Exception ex) {
			Toast toast = Toast.makeText(context, context.getString(R.string.missing_contact_editor), Toast.LENGTH_LONG);
			toast.show();

		}
	}

	public void addcontact(Context context) {
		// create contact
		try {

			Intent i = new Intent();
			i.setAction(android.content.Intent.ACTION_VIEW);
			i.setData(Uri.parse("content://contacts/people/"));
			context.startActivity(i);

		} catch (Exception ex) {

			Toast toast = Toast.makeText(context, context.getString(R.string.missing_contact_editor), Toast.LENGTH_LONG);
			toast.show();

		}

	}

	/**
	 * Returns the zero-based position, in the provider's default row order, of the phone row
	 * flagged as super-primary for the contact with this lookup key. With flags 0, 0, 1 it returns
	 * 2; with no flagged row or no rows it returns 0, and if several are flagged the last one
	 * wins.
	 */
	public int GetPrimaryNumberID(Activity ProvidedActivity, String LookupKey) {
		int PrimaryPhone = 0;
		int Counter = 0;

		Cursor cursorPhones = ProvidedActivity.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " = ?",
				new String[] { LookupKey }, null);

		int phoneNumberIndex = cursorPhones
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		int contactPrimaryPhoneIndex = cursorPhones
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY);

		while (cursorPhones.moveToNext()) {
			int isPrimaryPhone = cursorPhones.getInt(contactPrimaryPhoneIndex);

			if (isPrimaryPhone > 0) {
				PrimaryPhone = Counter;
			}

			Counter = Counter + 1;
		}
		// Closed only after every row has been read, since the loop keeps overwriting
		// PrimaryPhone.
		cursorPhones.close();
		return PrimaryPhone;

	}

}
