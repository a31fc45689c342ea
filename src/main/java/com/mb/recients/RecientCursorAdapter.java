/*
 * Fills each row of a recent-calls list from a call-log cursor. newView inflates the row, sizes
 * the photo and caches the column indices in a Contact_ViewHolder stored as the view's tag;
 * bindView reads those indices back to format the name, number, label, duration, date and
 * call-type icon. The constructor loads the icons, localized strings, 24-hour preference and
 * voicemail number once, and every bound row shares them. bindView also attaches click, long-click
 * and photo listeners that look up the contact by number and dial, open contact dialogs or show a
 * popup menu of actions.
 */
package com.mb.recients;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mb.contactpicker.ContactPickerDialog;
import com.mb.recients.contactdetails.ContactDetailsDialog;
import com.mb.swipedial.R;
import com.mb.utils.Contact_ViewHolder;
import com.mb.utils.DB;
import com.mb.utils.ImageLoadTask;
import com.mb.utils.PhoneNumberFormattingTask;
import com.mb.utils.Utils;
import com.mb.viewpager.StartPhoneCall;
import com.u1aryz.android.lib.newpopupmenu.MenuItem;
import com.u1aryz.android.lib.newpopupmenu.PopupMenu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Registers a content observer so the list can refresh when the call log changes.
 */
public class RecientCursorAdapter extends CursorAdapter {
	private final LayoutInflater iInflater;
	private Context iContext;
	final String minute_ago, minutes_ago, hour_ago, hours_ago, not_answered,
			declined, missed, secs, mins, unknown_caller, whithheld_number,voicemail;
	/**
	 * Icons are decoded once here and reused by every row instead of being decoded per bind.
	 */
	private boolean IsScrolling = false;
	private boolean HourFormatting = false;
	private boolean ShowCallTypes = false;
	final Bitmap CallTypePicture_Default, CallTypePicture_outgoing,
			CallTypePicture_incoming, CallTypePicture_missed,
			CallTypePicture_voicemail, CallTypePicture_abort;

	private final int PictureSize;
	private ListView lst;
	private SharedPreferences prefs;
	private final int VOICEMAIL_TYPE = 4;
	private boolean ShowPics = true;
	/**
	 * Set only when debug is on, to time each bindView call.
	 */
	Date then, now;
	/**
	 * The constructor overwrites this with the device voicemail number; bindView compares each
	 * row's number against it, and String.equals returns false if the lookup returned null.
	 */
	String voicemailnumber = "thisisanumberthatwillnevermatchanything891273981273987123612783687123821637126378268172368127678126";
	boolean debug = Utils.cursordebug;

	public RecientCursorAdapter(Context context, Cursor c, ListView List,
			int picsize, boolean showPics) {
		super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

		iInflater = LayoutInflater.from(context);
		iContext = context;
		PictureSize = picsize;
		lst = List;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Read once per adapter, so changing the preference only takes effect in a newly built
		// adapter.
		HourFormatting = prefs.getBoolean("pref_24_hour_format", false);

		ShowPics = showPics;

		CallTypePicture_Default = BitmapFactory.decodeResource(
				List.getResources(), R.drawable.ic_call_outgoing_holo_dark);
		CallTypePicture_outgoing = BitmapFactory.decodeResource(
				List.getResources(), R.drawable.ic_call_outgoing_holo_dark);
		CallTypePicture_incoming = BitmapFactory.decodeResource(
				List.getResources(), R.drawable.ic_call_incoming_holo_dark);
		CallTypePicture_missed = BitmapFactory.decodeResource(
				List.getResources(), R.drawable.ic_call_missed_holo_dark);
		CallTypePicture_voicemail = BitmapFactory.decodeResource(
				List.getResources(), R.drawable.ic_call_voicemail_holo_dark);
		CallTypePicture_abort = BitmapFactory.decodeResource(
				List.getResources(), R.drawable.ic_call_abort_holo_dark);
		minute_ago = iContext.getResources().getString(R.string.minute_ago);
		minutes_ago = iContext.getResources().getString(R.string.minutes_ago);
		hour_ago = iContext.getResources().getString(R.string.hour_ago);
		hours_ago = iContext.getResources().getString(R.string.hours_ago);
		not_answered = iContext.getResources().getString(R.string.not_answered);
		declined = iContext.getResources().getString(R.string.declined);
		missed = iContext.getResources().getString(R.string.missed);
		secs = iContext.getResources().getString(R.string.secs);
		mins = iContext.getResources().getString(R.string.mins);
		unknown_caller = iContext.getResources().getString(
				R.string.unknown_caller);
		whithheld_number = iContext.getResources().getString(
				R.string.whithheld_number);
		voicemail = iContext.getResources().getString(
				R.string.Voicemail);
		// If the telephony lookup throws, the exception is swallowed and the field keeps its
		// initial value.
		try {
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			voicemailnumber = telephony.getVoiceMailNumber();

		} catch (Exception ex) {

		}
	}

	/**
	 * Maps the call-log TYPE column text to an icon: incoming, outgoing and missed use the CallLog
	 * constants, 4 is treated as voicemail, any other number gets the abort icon, and null gets
	 * the default; Integer.parseInt throws on non-numeric text.
	 */
	public Bitmap GetCallTypePicture(String phType) {
		Bitmap bitmap;
		if (phType != null && phType != "") {
			int type = Integer.parseInt(phType);
			switch (type) {
			case CallLog.Calls.INCOMING_TYPE:
				bitmap = CallTypePicture_incoming;
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				bitmap = CallTypePicture_outgoing;
				break;
			case CallLog.Calls.MISSED_TYPE:
				bitmap = CallTypePicture_missed;
				break;
			case VOICEMAIL_TYPE:
				bitmap = CallTypePicture_voicemail;
				break;
			default:
				bitmap = CallTypePicture_abort;
				break;
			}
		} else {
			bitmap = CallTypePicture_Default;
		}
		return bitmap;
	}

	/**
	 * Builds a relative label from the age of the call: under one minute gives "1 minute ago" with
	 * no time; under an hour, e.g. 90,000 ms, gives 90000/60000 = 1 minutes plus the clock time;
	 * under two hours uses the singular hour string; under a day uses whole hours; older calls get
	 * the date without the year plus the time. A call dated in the future has a negative
	 * difference and lands in the first branch.
	 */
	public String CallDateFriendly(long calldate) {
		String Timeformatpattern = "hh:mma";

		if (HourFormatting) {
			Timeformatpattern = "HH:mm";
		}
		SimpleDateFormat timeFullPattern = new SimpleDateFormat(
				Timeformatpattern);

		// Short locale date pattern with the year stripped out
		SimpleDateFormat formatterDate = (SimpleDateFormat) SimpleDateFormat
				.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault());
		// Removes the year and one neighbouring separator on each side, e.g. "M/d/yy" becomes
		// "M/d" and "dd.MM.yy" becomes "dd.MM".
		String yearlessPattern = formatterDate
				.toPattern()
				.replaceAll("\\W?[Yy]+\\W?", "");

		String CallTime = timeFullPattern.format(new Date(calldate));

		Date date_calldate = new Date(calldate);
		Date now = new Date(System.currentTimeMillis());
		long millisecondsdiff = now.getTime() - date_calldate.getTime();
		String friendlyDate;
		if (millisecondsdiff < DateUtils.MINUTE_IN_MILLIS)
			friendlyDate = "1 " + minute_ago;
		else if (millisecondsdiff < DateUtils.HOUR_IN_MILLIS)
			friendlyDate = (millisecondsdiff / DateUtils.MINUTE_IN_MILLIS)
					+ " " + minutes_ago + ", " + CallTime;
		else if (millisecondsdiff < (DateUtils.HOUR_IN_MILLIS * 2))
			friendlyDate = (millisecondsdiff / DateUtils.HOUR_IN_MILLIS)
					+ " " + hour_ago + ", " + CallTime;
		else if (millisecondsdiff < DateUtils.DAY_IN_MILLIS)
			friendlyDate = (millisecondsdiff / DateUtils.HOUR_IN_MILLIS)
					+ " " + hours_ago + ", " + CallTime;
		else

		{
			SimpleDateFormat yearlessSDF = new SimpleDateFormat(yearlessPattern,
					java.util.Locale.getDefault());
			friendlyDate = yearlessSDF.format(calldate);

			friendlyDate += ", " + timeFullPattern.format(calldate);
		}

		return friendlyDate;
	}

	/**
	 * Zero seconds means the call never connected, labelled declined for incoming and missed for
	 * missed; under 60 seconds shows seconds, e.g. 45 gives "45 secs"; otherwise minutes,
	 * truncated, so 125 gives "2 mins".
	 */
	public String CallDurationFriendly(int duration, int type) {
		String phcallDuration;
		if (duration == 0) {
			phcallDuration = not_answered; // not answered
			if (type == CallLog.Calls.INCOMING_TYPE)
				phcallDuration = declined;
			if (type == CallLog.Calls.MISSED_TYPE)
				phcallDuration = missed;

		} else if (duration < 60) {
			phcallDuration = String.format(
					"%d " + secs,
					TimeUnit.SECONDS.toSeconds(duration)); // seconds
		} else {
			phcallDuration = String.format(
					"%d " + mins,
					TimeUnit.SECONDS.toMinutes(duration)); // minutes
		}

		return phcallDuration;
	}

	@Override
	public void bindView(final View view, final Context context,
			final Cursor mCursor) {
		if (debug) {
			then = new Date();
		}
		final Contact_ViewHolder sv = (Contact_ViewHolder) view.getTag();
		// Column indices come from the holder filled in newView, so the cursor must have the same
		// columns for every row.
		final String fPhoneNumber = mCursor.getString(sv.Recient_NUMBERIndex);

		final String fName = mCursor.getString(sv.Recient_CACHED_NAMEIndex);
		String name = mCursor.getString(sv.Recient_CACHED_NAMEIndex);
		String number = PhoneNumberFormattingTask.FormatPhoneNumber(
				mCursor.getString(sv.Recient_NUMBERIndex),
				(Activity) view.getContext());
		// Later checks override earlier ones: an empty cached name swaps in the formatted number
		// as the name, the special values -1, -2, -3 or null mark a withheld caller, and a
		// voicemail match wins over both.
		if (ShowPics) {

			if ((fName == null) || ("".equals(fName))) {

				name = number;
				number = unknown_caller;
			}
			if ((fPhoneNumber == null) || (fPhoneNumber.equals("-2"))
					|| (fPhoneNumber.equals("-1"))
					|| (fPhoneNumber.equals("-3"))) {

				name = unknown_caller;
				number = whithheld_number;

			}
			// calls from the voicemail number
			if (fPhoneNumber != null && (fPhoneNumber.equals(voicemailnumber))) {
				name = voicemail;
				number = fPhoneNumber;
			}
			

		}
		sv.Recient_name.setText(name);
		sv.Recient_number.setText(number);

		sv.Recient_duration
				.setText(CallDurationFriendly(
						mCursor.getInt(sv.Recient_DURATIONIndex),
						mCursor.getInt(sv.Recient_TYPEIndex)));
		String label = "";
		// The label column is optional (newView resolves it with getColumnIndex), so -1 means it
		// is absent and the type-based label is used instead.
		if (sv.Recient_CACHED_NUMBER_LABELIndex != -1) {
			label = mCursor
					.getString(sv.Recient_CACHED_NUMBER_LABELIndex);
		}

		if ("".equals(label) || label == null) {
			int type = mCursor
					.getInt(sv.Recient_CACHED_NUMBER_TYPEIndex);
			label = view
					.getContext()
					.getString(
							ContactsContract.CommonDataKinds.Phone
									.getTypeLabelResource(type));
		}
		// The generic "Custom" label is hidden rather than shown as text.
		if (label.equals("Custom"))
			label = "";

		sv.Recient_number_type.setText(label);
		
		// The default picture is set first so a recycled row does not keep showing the previous
		// row's photo while the load task runs.
		if (ShowPics) {
			//First Default drawable.
			sv.Recient_photo.setImageResource(R.drawable.ic_contact_picture_holo_dark);
			sv.Recient_Position = mCursor.getPosition();
			new ImageLoadTask((Activity) view.getContext(),mCursor.getPosition(), sv,
					Uri.parse(""), sv.Recient_photo, 1,PictureSize,fPhoneNumber).execute();
		} else {
			// With pictures off, the name view is hidden too, so the number line is the only
			// identity shown.
			sv.Recient_name.setVisibility(ViewGroup.GONE);
			sv.Recient_photo.setVisibility(ViewGroup.GONE);
          }
		sv.Recient_calltypephoto.setImageBitmap(GetCallTypePicture(mCursor
				.getString(sv.Recient_TYPEIndex)));
		sv.Recient_date.setText(CallDateFriendly(mCursor
				.getLong(sv.Recient_DATEIndex)));
		// SetRecientColors
		Utils.SetRecentTextColor(sv.Recient_name, (Activity) view.getContext());
		Utils.SetRecentTextHighLightColor(sv.Recient_number, (Activity) view.getContext());
		Utils.SetRecentTextHighLightColor(sv.Recient_duration, (Activity) view.getContext());
		Utils.SetRecentTextHighLightColor(sv.Recient_number_type, (Activity) view.getContext());
		sv.Recient_number_type.setTypeface(null, Typeface.BOLD);
		Utils.SetRecentTextHighLightColor(sv.Recient_date, (Activity) view.getContext());

		// Values are captured per bind because the listeners below outlive this call and the
		// cursor will have moved on.
		final int cursor_pos = mCursor.getPosition();
		final String fname = mCursor.getString(sv.Recient_CACHED_NAMEIndex);
		final String fnumber = mCursor.getString(sv.Recient_NUMBERIndex);

		// Known contacts open the edit dialog; numbers without a contact fall back to the
		// long-click action menu.
		sv.Recient_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.vibrate(v.getContext());
				int coId = DB.getContactIdFromNumber(
						(Activity) v.getContext(), fPhoneNumber);
				if (coId != 0) {
					ContactPickerDialog contactpick = new ContactPickerDialog();
					Activity host = (Activity) v.getContext();
					contactpick.activity = host;
					contactpick.HostingActivity = "RecientCursorAdapter";
					contactpick.EditMode = true;
					contactpick.DialAfter = true;
					contactpick.lookupKey = DB.getLookupKeyFromContactId(
							(Activity) v.getContext(), coId);
					contactpick.ContactID = coId;
					contactpick.show(host.getFragmentManager(), "");
				} else {
					view.performLongClick();
				}

			}
		});
		// A plain tap on the row dials the number straight away.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.vibrate(v.getContext());

				StartPhoneCall Dialer = new StartPhoneCall();
				int contactid = DB.getContactIDFromNumber(fPhoneNumber,
						v.getContext());

				Dialer.dial(v.getContext(), contactid, fPhoneNumber, false,true);

			}
		});
		// Builds the action menu at long-press time, so edit/add and the favorite entry reflect
		// the contact's current state; a contact ID above zero enables editing and favorites.
		view.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(final View v) {
				Utils.vibrate(v.getContext());
				final int contactid = DB.getContactIdFromNumber(
						(Activity) v.getContext(), fPhoneNumber);
				Boolean Edit = false;
				PopupMenu menu = new PopupMenu(v.getContext());
				String name = fName;
				if (name == null)
					name = unknown_caller;
				Uri contactUri = Uri.parse("");

				if (contactid > 0) {
					contactUri = ContentUris
							.withAppendedId(
									ContactsContract.Contacts.CONTENT_URI,
									contactid);
					Edit = true;
				}
				final Uri PhContactURI = contactUri;
				final Boolean bEdit = Edit;

				menu.setHeaderTitle(v.getContext().getResources()
						.getString(R.string.recient_actions_for)
						+ " " + name);
				menu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {
					@Override
					public void onItemSelected(MenuItem item) {
						Utils.vibrate(v.getContext());
						StartPhoneCall Dialer = new StartPhoneCall();
						// Cases match the item IDs passed to menu.add below: 2 voice call, 5 video
						// call, 3 text, 4 edit or add, 6 toggle favorite, 0 remove one entry, 1
						// clear all, 7 details.
						switch (item.getItemId()) {
						case 2:
							// Prepare to start a voice call
							Dialer.dial(v.getContext(), contactid,
									fPhoneNumber, false,false);
							break;

						case 5:
							Dialer.dial(v.getContext(), contactid,
									fPhoneNumber, true,false);
							break;
						case 3:
							Dialer.sendText(v.getContext(), fPhoneNumber);
							break;
						case 4:
							if (bEdit) {
								Dialer.editcontact(v.getContext(),
										PhContactURI);
							} else {
								Dialer.addcontactwithphonenumber(
										v.getContext(), fPhoneNumber);
							}
							break;
						case 6:
							DB.ToggleFavoriteByContactID(v.getContext(),
									contactid);
							break;
						case 0: {
							// The call-log entry is located from the list position captured when
							// the row was bound.
							String CallLogID = DB.GetCallLogID(
									(Activity) v.getContext(), cursor_pos);
							DB.ClearARecentCallInfo((Activity) v.getContext(),
									CallLogID);
							break;
						}
						case 1: {

							// Clearing the whole log asks for confirmation; only the positive
							// button deletes.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									(Activity) v.getContext());
							builder.setTitle(v.getResources().getString(
									R.string.delete_all));
							builder.setMessage(v.getResources().getString(
									R.string.delete_all_confim_text));

							builder.setNegativeButton(v.getResources()
									.getString(R.string.no),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											Utils.vibrate(v
													.getContext());
											dialog.dismiss();
										}
									});
							builder.setPositiveButton(v.getResources()
									.getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Ok delete
											Utils.vibrate(v
													.getContext());
											DB.ClearAllRecentCallInfo((Activity) v
													.getContext());
											dialog.dismiss();
										}
									});
							// Create the AlertDialog object and show it
							builder.create();
							builder.show();
							break;
						}
						case 7:

							ContactDetailsDialog contactdetails = new ContactDetailsDialog();
							Activity host = (Activity) v.getContext();
							contactdetails.activity = host;
							contactdetails.HostingActivity = "RecientCursorAdapter";
							contactdetails.lookupKey = DB
									.getLookupKeyFromContactId(
											(Activity) v.getContext(),
											contactid);
							contactdetails.name = fname;
							contactdetails.number = fnumber;
							contactdetails.ContactID = contactid;
							contactdetails.show(host.getFragmentManager(), "");
							break;
						}
					}
				});
				menu.add(2, R.string.call_contact).setIcon(
						v.getResources().getDrawable(
								R.drawable.badge_action_call));
				menu.add(5,
						R.string.video_call_contact).setIcon(
						v.getResources().getDrawable(
								R.drawable.ic_groups_holo_dark));
				menu.add(3, R.string.sms_contact).setIcon(
						v.getResources().getDrawable(
								R.drawable.badge_action_sms));

				if (bEdit) {
					menu.add(4, R.string.edit_contact)
							.setIcon(
									v.getResources().getDrawable(
											R.drawable.ic_contacts_holo_dark));
				} else {
					menu.add(4, R.string.add_contact).setIcon(
							v.getResources().getDrawable(
									R.drawable.ic_contacts_holo_dark));
				}
				menu.add(7,R.string.caller_details).setIcon(
						v.getResources().getDrawable(R.drawable.call_stats));
				if (contactid > 0) {
					if (DB.CheckFavoriteByContactID(v.getContext(), contactid))
						menu.add(6,
								R.string.remove_from_favorite)
								.setIcon(
										v.getResources()
												.getDrawable(
														R.drawable.rating_not_important));
					else
						menu.add(6,
								R.string.set_as_favorite).setIcon(
								v.getResources().getDrawable(
										R.drawable.ic_action_star));
				}
				// Item 99 has no case in the listener, so choosing it only vibrates.
				menu.add(99, R.string.empty);

				menu.add(0,
						R.string.remove_from_recent_calls).setIcon(
						v.getResources().getDrawable(
								R.drawable.ic_minus_holo_dark));
				menu.add(1,
						R.string.clear_all_recent_calls).setIcon(
						v.getResources().getDrawable(
								R.drawable.ic_trash_holo_dark));
				menu.show(v);

				return true;

			}
		});
		if (debug) {
			now = new Date();
			Long difference = now.getTime() - then.getTime();
			Log.d("Timing", "LayoutRecients:bindView ms:" + difference + " : "
					+ fName);
		}

	}

	/**
	 * Called once per recycled view, so the layout lookups and column-index resolution here are
	 * not repeated on every bind.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = iInflater.inflate(
				R.layout.listview_detail_tab_recient_list, parent, false);
		Contact_ViewHolder sv;
		sv = new Contact_ViewHolder();
		sv.Recient_name = (TextView) view
				.findViewById(R.id.recient_contact_name);

		sv.Recient_number_type = (TextView) view
				.findViewById(R.id.recient_contact_number_type);
		sv.Recient_number = (TextView) view
				.findViewById(R.id.recient_contact_number);
		sv.Recient_photo = (ImageView) view
				.findViewById(R.id.recient_contact_photo);

		// The photo is a PictureSize square; pictures larger than 60dp also get 10dp margins above
		// and below.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				PictureSize, PictureSize);
		if (PictureSize > Utils.convertDpToPixel(60, context)) {
			params.setMargins(0, Utils.convertDpToPixel(10, context), 0,
					Utils.convertDpToPixel(10, context));
		}
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		sv.Recient_photo.setLayoutParams(params);

		sv.Recient_calltypephoto = (ImageView) view
				.findViewById(R.id.recient_calltype_photo);

		sv.Recient_date = (TextView) view.findViewById(R.id.recient_date);
		sv.Recient_duration = (TextView) view
				.findViewById(R.id.recient_duration);
		// getColumnIndexOrThrow throws IllegalArgumentException if the call-log cursor lacks a
		// required column.
		sv.Recient_NUMBERIndex = cursor
				.getColumnIndexOrThrow(CallLog.Calls.NUMBER);
		sv.Recient_TYPEIndex = cursor
				.getColumnIndexOrThrow(CallLog.Calls.TYPE);
		sv.Recient_CACHED_NAMEIndex = cursor
				.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME);
		sv.Recient_CACHED_NUMBER_TYPEIndex = cursor
				.getColumnIndexOrThrow(CallLog.Calls.CACHED_NUMBER_TYPE);
		sv.Recient_CACHED_NUMBER_LABELIndex = cursor
				.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);

		sv.Recient_DURATIONIndex = cursor
				.getColumnIndexOrThrow(CallLog.Calls.DURATION);
		sv.Recient_DATEIndex = cursor.getColumnIndexOrThrow(CallLog.Calls.DATE);
		view.setTag(sv);

		return view;
	}
}
