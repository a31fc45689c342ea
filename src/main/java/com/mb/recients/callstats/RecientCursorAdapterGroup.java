/*
 * Binds call-log cursor rows to list rows, in one of two modes picked by the screenType given to
 * the constructor. In call-stats mode (screenType equal to screen_callstats) a row shows the
 * number, type label, duration and a delete button. In every other mode it shows name, photo and a
 * call button, and tapping the row opens CallStatsViewpager. newView inflates each row once and
 * stores its views and cursor column indices in a Contact_ViewHolder tag; bindView reads that tag
 * on every bind. Icons, strings and drawables are loaded once in the constructor and shared by all
 * rows, and a long press on any row opens a popup menu of actions.
 */
package com.mb.recients.callstats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.widget.CursorAdapter;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mb.contactpicker.ContactPickerDialog;
import com.mb.dialer.SetupDialPadTask;
import com.mb.swipedial.R;
import com.mb.theme.ThemeResources;
import com.mb.utils.Contact_ViewHolder;
import com.mb.utils.DB;
import com.mb.utils.PhoneNumberFormattingTask;
import com.mb.utils.StartPhoneCall;
import com.mb.utils.Utils;
import com.u1aryz.android.lib.newpopupmenu.MenuItem;
import com.u1aryz.android.lib.newpopupmenu.PopupMenu;
import com.u1aryz.android.lib.newpopupmenu.PopupMenu.OnItemSelectedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RecientCursorAdapterGroup extends CursorAdapter {

	private LoaderManager mManager;
	/**
	 * Mode value compared against screenType throughout bindView; any other value gives the
	 * contact-style layout with call button and detail navigation.
	 */
	public static int		screen_callstats		= 3;
	private int				screenType				= screen_callstats;
	private boolean			HourFormatting			= false;
	/**
	 * Extra call type handled by GetCallTypePicture next to the Calls constants; it selects the
	 * voicemail icon.
	 */
	private final int		VOICEMAIL_TYPE			= 4;
	/**
	 * Set at the end of each bindView, so they hold the name and number of the most recently bound
	 * row.
	 */
	String					LastCall_name, LastCall_number;
	/**
	 * Compared with each row's raw number in bindView; the constructor replaces it with the device
	 * voicemail number when the TelephonyManager lookup succeeds.
	 */
	String					voicemailnumber			= "thisisanumberthatwillnevermatchanything891273981273987123612783687123821637126378268172368127678126";
	private SharedPreferences prefs;

	/**
	 * Timing marks for LogNow: then is set at the start of bindView and now on each log call.
	 */
	Date					now, then;
	/**
	 * Enables LogNow output and the setting of then in bindView; the two must stay in step,
	 * because LogNow subtracts then.
	 */
	boolean					debug					= true;

	private final LayoutInflater iInflater;
	private Context			iContext;

	/**
	 * Any change notification it receives goes to onContentChanged, which only invalidates the
	 * list. deliverSelfNotifications returning true means changes made by this same process are
	 * reported as well.
	 */
	protected ContentObserver	mChangeObserver	= new ContentObserver(new Handler())
												{
													@Override
													public boolean deliverSelfNotifications() {
														return true;
													}

													@Override
													public void onChange(boolean selfChange) {
														onContentChanged();
													}
												};

	/**
	 * Pixel edge length of the square contact photo, applied in newView.
	 */
	private final int			PictureSize;
	private ListView			lst;

	/**
	 * Decoded once in the constructor and reused by every row, so binding never decodes bitmaps.
	 */
	final Bitmap CallTypePicture_Default, CallTypePicture_outgoing, CallTypePicture_incoming, CallTypePicture_missed, CallTypePicture_voicemail,
			CallTypePicture_abort;
	/**
	 * Either taken from the active theme or tinted with Utils.RecentTextColor, chosen once in the
	 * constructor.
	 */
	final Drawable				dialbutton, deletebutton, divider;
	/**
	 * Localised texts read once so bindView and the formatting helpers do no resource lookups per
	 * row.
	 */
	final String				minute_ago, minutes_ago, hour_ago, hours_ago, not_answered, declined, missed, secs, mins, custom, unknown_caller,
			whithheld_number, voicemail;

	/**
	 * The CursorAdapter will take data from a source and use it to populate the
	 * ListView it's attached to.
	 */
	@SuppressWarnings("deprecation")
	public RecientCursorAdapterGroup(Context context, Cursor c, ListView List, int picsize, int m_screenType) {
		super(context, c);
		iInflater = LayoutInflater.from(context);
		iContext = context;
		PictureSize = picsize;
		lst = List;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Read only here, so a change to the 24-hour preference shows up only when a new adapter
		// is built.
		HourFormatting = prefs.getBoolean("pref_24_hour_format", false);
		screenType = m_screenType;

		CallTypePicture_Default = BitmapFactory.decodeResource(List.getResources(), R.drawable.ic_call_outgoing_holo_dark);
		CallTypePicture_outgoing = BitmapFactory.decodeResource(List.getResources(), R.drawable.ic_call_outgoing_holo_dark);
		CallTypePicture_incoming = BitmapFactory.decodeResource(List.getResources(), R.drawable.ic_call_incoming_holo_dark);
		CallTypePicture_missed = BitmapFactory.decodeResource(List.getResources(), R.drawable.ic_call_missed_holo_dark);
		CallTypePicture_voicemail = BitmapFactory.decodeResource(List.getResources(), R.drawable.ic_call_voicemail_holo_dark);
		CallTypePicture_abort = BitmapFactory.decodeResource(List.getResources(), R.drawable.ic_call_abort_holo_dark);
		
		minute_ago = iContext.getResources().getString(R.string.minute_ago);
		minutes_ago = iContext.getResources().getString(R.string.minutes_ago);
		hour_ago = iContext.getResources().getString(R.string.hour_ago);
		hours_ago = iContext.getResources().getString(R.string.hours_ago);
		
		not_answered = iContext.getResources().getString(R.string.not_answered);
		declined = iContext.getResources().getString(R.string.declined);
		missed = iContext.getResources().getString(R.string.missed);
		
		secs = iContext.getResources().getString(R.string.secs);
		mins = iContext.getResources().getString(R.string.mins);
		custom = iContext.getResources().getString(R.string.custom);
		
		unknown_caller = iContext.getResources().getString(R.string.unknown_caller);
		whithheld_number = iContext.getResources().getString(R.string.whithheld_number);
		voicemail = iContext.getResources().getString(R.string.Voicemail);
		int recentTextColor = Utils.RecentTextColor;
		
		if (ThemeResources.hasTheme()) {
			dialbutton = ThemeResources.GetDrawable(iContext, ThemeResources.ic_dial_action_call_solid);
			deletebutton = ThemeResources.GetDrawable(iContext, ThemeResources.ic_trash_holo_dark);
			divider = ThemeResources.GetDrawable(iContext, ThemeResources.ic_divider_dashed_large_holo_dark);
		} else {
			// Without a theme, each drawable is built by SetupDialPadTask.adjustaltdialpad from
			// the base resource and the recent-text colour.
			dialbutton = SetupDialPadTask.adjustaltdialpad(iContext, iContext, R.drawable.ic_dial_action_call_solid, 0, recentTextColor, 111);
			deletebutton = SetupDialPadTask.adjustaltdialpad(iContext, iContext, R.drawable.ic_trash_holo_dark, 0, recentTextColor, 111);
			divider = SetupDialPadTask.adjustaltdialpad(iContext, iContext, R.drawable.ic_divider_dashed_large_holo_dark, 0, recentTextColor,
					111);
		}
		
		/* Voicemail */
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			voicemailnumber = telephony.getVoiceMailNumber();
		} catch (Exception ex) {

		}
	}


	@Override
	protected void onContentChanged() {
		// Invalidates the list on content change; the view redraws from the current cursor when it
		// is asked to.
		notifyDataSetInvalidated();
	}

	@Override
	public Cursor swapCursor(Cursor cursor) {
		return super.swapCursor(cursor);
	}

	/**
	 * Returns a correct image depending on the Call Type.
	 * 
	 * @param phType
	 *            The Call Type of the current entry.
	 * @return Image The image for the associated type
	 */
	public Bitmap GetCallTypePicture(String phType) {
		Bitmap image;
		// A null or empty type gives the default picture, which is the outgoing icon. A
		// non-numeric string makes parseInt throw NumberFormatException.
		if ((phType != null) && (phType != "")) {
			int type = Integer.parseInt(phType);
			// Incoming, outgoing, missed and VOICEMAIL_TYPE map to their icons; any other integer,
			// for example "7", falls to default and gets the abort icon.
			switch (type) {
				case Calls.INCOMING_TYPE: {
					image = CallTypePicture_incoming;
					break;
				}
				case Calls.OUTGOING_TYPE: {
					image = CallTypePicture_outgoing;
					break;
				}
				case Calls.MISSED_TYPE: {
					image = CallTypePicture_missed;
					break;
				}
				case VOICEMAIL_TYPE: {
					image = CallTypePicture_voicemail;
					break;
				}
				default: {
					image = CallTypePicture_abort;
					break;
				}
			}
		} else {
			image = CallTypePicture_Default;
		}
		return image;
	}

	/**
	 * Returns the date in a friendly format depending on how far away it was.
	 * 
	 * @param calldate
	 *            The number representation of the date
	 * @return String The date in a friendly format
	 */
	public String CallDateFriendly(long calldate) {
		LogNow("7.5.2");

		String Timeformatpattern;
		final String TIMEPATTERN_24 = "HH:mm";
		final String TIMEPATTERN_12 = "hh:mma";
		// 12-hour pattern by default, giving text such as "03:15PM"; the 24-hour preference
		// switches to "HH:mm", giving "15:15".
		Timeformatpattern = TIMEPATTERN_12;
		if (HourFormatting) {
			Timeformatpattern = TIMEPATTERN_24;
		}
		SimpleDateFormat timeFullPattern = new SimpleDateFormat(Timeformatpattern);
		String yearlessPattern;
		SimpleDateFormat formatterDate = (SimpleDateFormat) DateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault());
		// Strips the year field and at most one adjacent non-word character on each side from the
		// locale's short date pattern. For example "M/d/yy" loses "/yy" and becomes "M/d", and
		// "yy-MM-dd" loses "yy-" and becomes "MM-dd".
		yearlessPattern = formatterDate.toPattern().replaceAll("\\W?[Yy]+\\W?", "");

		String CallTime, friendlyDate;

		LogNow("7.5.3");
		CallTime = timeFullPattern.format(new Date(calldate));

		Date date_calldate = new Date(calldate);
		Date now = new Date(System.currentTimeMillis());

		// Positive when the call lies in the past. A future timestamp gives a negative difference,
		// which lands in the first branch.
		long millisecondsdiff = now.getTime() - date_calldate.getTime();

		LogNow("7.5.4");
		// Buckets by age, with truncating division. 30 s gives "1 " + minute_ago. 45 min gives "45
		// " + minutes_ago + ", " + time. 90 min gives "1 " + hour_ago. 5 h 20 min gives "5 " +
		// hours_ago. 24 h or more falls to the year-less date plus time.
		if (millisecondsdiff < DateUtils.MINUTE_IN_MILLIS) {
			friendlyDate = "1 " + minute_ago;
		} else if (millisecondsdiff < DateUtils.HOUR_IN_MILLIS) {
			friendlyDate = (millisecondsdiff / DateUtils.MINUTE_IN_MILLIS) + " " + minutes_ago + ", " + CallTime;
		} else if (millisecondsdiff < (DateUtils.HOUR_IN_MILLIS * 2)) {
			friendlyDate = (millisecondsdiff / DateUtils.HOUR_IN_MILLIS) + " " + hour_ago + ", " + CallTime;
		} else if (millisecondsdiff < DateUtils.DAY_IN_MILLIS) {
			friendlyDate = (millisecondsdiff / DateUtils.HOUR_IN_MILLIS) + " " + hours_ago + ", " + CallTime;
		}
		else {
			// Older calls show the year-less locale date followed by the time, for example "3/14,
			// 09:05AM".
			SimpleDateFormat yearlessSDF = new SimpleDateFormat(yearlessPattern, Locale.getDefault());
			friendlyDate = yearlessSDF.format(calldate);
			friendlyDate += ", " + timeFullPattern.format(calldate);
		}
		LogNow("7.5.5");

		return friendlyDate;
	}

	/**
	 * Duration of the Call.
	 * 
	 * @param duration
	 *            The duration in seconds
	 * @param type
	 *            The type of call
	 * @return String The formatted string to be placed on screen
	 */
	public String CallDurationFriendly(int duration, int type) {
		String phcallDuration;
		// A zero duration shows an outcome instead of a time. The default is not_answered (for
		// example an outgoing call); incoming becomes declined and missed becomes missed.
		if (duration == 0) {
			String CallResult = not_answered;
			if (type == Calls.INCOMING_TYPE) {
				CallResult = declined;
			}
			if (type == Calls.MISSED_TYPE) {
				CallResult = missed;
			}

			phcallDuration = CallResult;
		} else {
			// Under a minute is shown in seconds, for example 45 gives "45 " + secs. From 60 up it
			// is whole minutes, truncated, so 125 gives "2 " + mins.
			if (duration < 60) {
				phcallDuration = String.format("%d " + secs, TimeUnit.SECONDS.toSeconds(duration));
			}else {
				phcallDuration = String.format("%d " + mins, TimeUnit.SECONDS.toMinutes(duration));
			}

		}
		return phcallDuration;
	}

	/**
	 * Logs the milliseconds since then, which bindView sets, so it is only meaningful for calls
	 * made during a bind; CallDateFriendly also calls it.
	 */
	public void LogNow(String msg) {
		if (debug) {
			Long difference;
			now = new Date();
			difference = now.getTime() - then.getTime();
			Log.d("Timing", "RecientCursorAdapterGroup:bindView ms:" + difference + " : " + msg);
		}
	}

	/**
	 * This is where the magic happens. Here we bind the appropriate data from
	 * the cursor to the appropriate view and feed some data to other activities
	 * upon click and/or long-click.
	 */
	@Override
	public void bindView(View view, Context context, Cursor mCursor) {
		if (debug) {
			then = new Date();
		}
		// The holder created in newView carries both the child views and the cursor column indices
		// used below.
		Contact_ViewHolder sv = ((Contact_ViewHolder) view.getTag());
		
		LogNow("1");
		final String fPhoneNumber = mCursor.getString(sv.Recient_NUMBERIndex);
		// Computed once per bind and captured by the click listeners and menu below, together with
		// the other final locals.
		final String fPhoneNumberE164 = PhoneNumberFormattingTask.FormatPhoneNumberE164(fPhoneNumber, iContext);
		final String fName = mCursor.getString(sv.Recient_CACHED_NAMEIndex);
		final String fCallLogID = mCursor.getString(sv.Recient_ID_Index);
		String number, name;

		LogNow("2");

		number = fPhoneNumber;
		name = fName;
		// These flags decide which of the number and name fields is passed through
		// PhoneNumberFormattingTask; by default only the number is formatted.
		boolean formatnumber = true;
		boolean formatname = false;
		LogNow("3");

		// With no cached name, the raw number goes into the name field and is formatted there.
		// Outside call-stats mode the number field shows unknown_caller instead.
		if (fName == null || fName.isEmpty()) {
			formatnumber = false;
			formatname = true;
			name = number;
			if (screenType != screen_callstats) {
				number = unknown_caller;
			}
		}

		// These three raw values, and a null number, are shown as unknown caller with the withheld
		// text, and nothing is formatted. This overrides the empty-name case above.
		if ((fPhoneNumber == null) || (fPhoneNumber.equals("-2")) || fPhoneNumber.equals("-1") || fPhoneNumber.equals("-3")) {
			formatnumber = false;
			formatname = false;
			name = unknown_caller;
			number = whithheld_number;
		}
		// Checked last, so a voicemail match wins over both earlier cases: the name becomes the
		// voicemail label and the raw number is kept.
		if ((fPhoneNumber != null) && (fPhoneNumber.equals(voicemailnumber))) {
			formatnumber = false;
			formatname = false;
			name = voicemail;
			number = fPhoneNumber;
		}

		// Recycled rows may still have children hidden by an earlier bind, so every child is made
		// visible before the mode branches hide what they need.
		view.setVisibility(View.VISIBLE);
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
			View nextChild = ((ViewGroup) view).getChildAt(i);
			nextChild.setVisibility(View.VISIBLE);
		}
		sv.Recient_Position = mCursor.getPosition();
		
		// The plain text is set first, then the helper is given the TextView, holder, cursor
		// position, raw text and screen type.
		if (formatnumber) {
			sv.Recient_number.setText(number);
			LogNow("6.1");
			PhoneNumberFormattingTask.getfromCacheorRun((Activity) view.getContext(), sv.Recient_number, sv, mCursor.getPosition(), number,
					screenType);
			LogNow("6.2");
		} else {
			sv.Recient_number.setText(number);
		}
		if (formatname) {
			sv.Recient_name.setText(name);
			LogNow("6.3");
			PhoneNumberFormattingTask.getfromCacheorRun((Activity) view.getContext(), sv.Recient_name, sv, mCursor.getPosition(), name,
					screenType);
			LogNow("6.4");
		} else {
			sv.Recient_name.setText(name);
		}

		String label = "";
		// The label column index is -1 when the cursor lacks CACHED_NUMBER_LABEL, because newView
		// looks it up with getColumnIndex; the label then stays empty.
		if (sv.Recient_CACHED_NUMBER_LABELIndex != -1) {
			label = mCursor.getString(sv.Recient_CACHED_NUMBER_LABELIndex);
		}
		// With no cached label, the cached number type is turned into the standard phone-type
		// label from ContactsContract.
		if ((label == null) || (label.isEmpty())) {
			int type = mCursor.getInt(sv.Recient_CACHED_NUMBER_TYPEIndex);
			label = view.getContext().getString(Phone.getTypeLabelResource(type));
		}
		// The generic custom-type label is blanked rather than shown.
		if (label.equals(custom)) {
			label = "";
		}
		LogNow("7");
		sv.Recient_number_type.setText(label);

		// Call-stats rows hide name and photo, adjust the number's padding and show a duration.
		// Other rows show the theme's contact placeholder picture and hide the four extra
		// call-type icons.
		if (screenType == screen_callstats) {
			LogNow("7.1.1");

			sv.Recient_name.setVisibility(View.GONE);
			sv.Recient_photo.setVisibility(View.GONE);
			sv.Recient_number.setPadding(5, 10, 5, 0);

			sv.Recient_duration.setText(CallDurationFriendly(mCursor.getInt(sv.Recient_DURATIONIndex), mCursor.getInt(sv.Recient_TYPEIndex)));
			LogNow("7.1.2");
		} else {
			LogNow("7.1.3");

			sv.Recient_photo.setImageBitmap(ThemeResources.GetBitmapFromThemeApk(view.getContext(), ThemeResources.ic_contact_picture_holo_dark));

			sv.Recient_Position = mCursor.getPosition();
			LogNow("7.1.4");

			LogNow("7.1.5");

			sv.Recient_LoaderPosition = mCursor.getPosition();

			sv.Recient_calltypephoto2.setVisibility(View.GONE);
			sv.Recient_calltypephoto3.setVisibility(View.GONE);
			LogNow("7.1.6");

			sv.Recient_calltypephoto4.setVisibility(View.GONE);
			sv.Recient_calltypephoto5.setVisibility(View.GONE);
			LogNow("7.1.7");

			LogNow("7.1.8");

		}
		LogNow("7.5");

		sv.Recient_calltypephoto.setImageBitmap(GetCallTypePicture(mCursor.getString(sv.Recient_TYPEIndex)));

		LogNow("7.5.1");
		sv.Recient_date.setText(CallDateFriendly(mCursor.getLong(sv.Recient_DATEIndex)));
		LogNow("7.6");
		LogNow("8");
		sv.Recient_dash_div.setImageDrawable(divider);

		LogNow("9");

		// The row click and call button are wired only outside call-stats mode. Because listeners
		// are set on every bind, a recycled row always acts on the values of the row it now shows.
		if (screenType != screen_callstats) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.vibrate(v.getContext());
					// The contact id is looked up at tap time from the raw number and passed, with
					// its lookup key, to the details screen.
					int contactid = DB.getContactIDFromNumber(fPhoneNumber, v.getContext());

					Intent intent = new Intent(v.getContext(),com.mb.recients.callstats.CallStatsViewpager.class);
					intent.putExtra("HostingActivity", "RecientCursorAdapter");
					intent.putExtra("lookupKey", DB.getLookupKeyFromContactId((Activity) v.getContext(), contactid));
					intent.putExtra("name", fName);
					intent.putExtra("number", fPhoneNumber);
					intent.putExtra("numberE164", fPhoneNumberE164);
					intent.putExtra("ContactID", contactid);
					v.getContext().startActivity(intent);
				}
			});

			sv.Recient_call_button.setImageDrawable(dialbutton);

			sv.Recient_call_clickarea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.vibrate(v.getContext());
					StartPhoneCall Dialer = new StartPhoneCall();
					int contactid = DB.getContactIDFromNumber(fPhoneNumber, v.getContext());
					Dialer.dial(v.getContext(), contactid, fPhoneNumber, false, true);
				}
			});

		}

		// In call-stats mode the call button becomes a delete button with a red selector, and it
		// removes only this row's call-log entry, by its _ID.
		if (screenType == screen_callstats) {

			sv.Recient_call_button.setImageDrawable(deletebutton);

			sv.Recient_call_clickarea.setBackgroundDrawable(iContext.getResources().getDrawable(R.drawable.selectableitemred));
			sv.Recient_call_clickarea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.vibrate(v.getContext());
					DB.ClearARecentCallInfo((Activity) v.getContext(), fCallLogID);

				}
			});

		}

		sv.Recient_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.vibrate(v.getContext());
				// A non-zero contact id opens ContactPickerDialog in edit mode for that contact;
				// otherwise the tap is passed on as a long click on the row, which opens the
				// actions menu.
				int coId = DB.getContactIdFromNumber((Activity) v.getContext(), fPhoneNumber);
				
				if (coId != 0) {
					ContactPickerDialog contactpick = new ContactPickerDialog();
					Activity host = (Activity) v.getContext();
					contactpick.activity = host;
					contactpick.HostingActivity = "RecientCursorAdapter";
					contactpick.EditMode = true;
					contactpick.DialAfter = true;
					contactpick.lookupKey = DB.getLookupKeyFromContactId((Activity) v.getContext(), coId);
					contactpick.ContactID = coId;
					contactpick.show(host.getFragmentManager(), "");

	
				}else{
					view.performLongClick();
				}
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.vibrate(v.getContext());
				// When the contact id is not positive, the contact URI stays empty and Edit is
				// false, so menu item 4 adds a new contact instead of editing one.
				int contactid = DB.getContactIdFromNumber((Activity) v.getContext(), fPhoneNumber);
				Boolean Edit = true;
				PopupMenu menu = new PopupMenu(v.getContext());

				String name = fName;
				if (name == null) {
					name = unknown_caller;
				}
				Uri contactUri = Uri.parse("");
				if (contactid > 0) {
					contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactid);
				} else {
					Edit = false;
				}
				final Uri PhContactURI = contactUri;
				final int cursor_pos = mCursor.getPosition();
				Boolean bEdit = Edit;
				menu.setHeaderTitle(v.getContext().getResources().getString(R.string.recient_actions_for) + " " + name);
				menu.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(MenuItem item) {
						Utils.vibrate(v.getContext());
						StartPhoneCall Dialer = new StartPhoneCall();
						// Cases are keyed by the numeric ids passed to menu.add below. Id 99 has
						// no case and does nothing when chosen.
						switch (item.getItemId()) {

							case 0:
								String CallLogID = DB.GetCallLogID((Activity) v.getContext(), cursor_pos);
								DB.ClearARecentCallInfo((Activity) v.getContext(), CallLogID);
								break;

							case 1: {
								// Clearing all calls needs a confirmation. On yes, the whole log
								// is cleared and the list is invalidated and then notified.
								AlertDialog.Builder builder = new AlertDialog.Builder((Activity) v.getContext());
								builder.setTitle(v.getResources().getString(R.string.delete_all));
								builder.setMessage(v.getResources().getString(R.string.delete_all_confim_text));
								builder.setNegativeButton(v.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Utils.vibrate(v.getContext());
										dialog.dismiss();
									}
								});
								builder.setPositiveButton(v.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Utils.vibrate(v.getContext());
										DB.ClearAllRecentCallInfo((Activity) v.getContext());
										dialog.dismiss();
										notifyDataSetInvalidated();
										notifyDataSetChanged();
									}
								});
								builder.create();
								builder.show();
								break;
							}

							case 2:
								// Items 2 and 5 differ only in the fourth dial flag, which the
								// video-call entry sets to true.
								Dialer.dial(v.getContext(), contactid, fPhoneNumber, false, false);
								break;
							case 3:
								Dialer.sendText(v.getContext(), fPhoneNumber);
								break;
							case 4:
								if (bEdit) {
									Dialer.editcontact(v.getContext(), PhContactURI);
								} else {
									Dialer.addcontactwithphonenumber(v.getContext(), fPhoneNumber);
								}
								break;
							case 5:
								Dialer.dial(v.getContext(), contactid, fPhoneNumber, true, false);
								break;
							case 6:
								DB.ToggleFavoriteByContactID(v.getContext(), contactid);
								break;
							case 7: {
								Intent intent = new Intent((Activity) v.getContext(),
										com.mb.recients.callstats.CallStatsViewpager.class);
								intent.putExtra("HostingActivity", "RecientCursorAdapter");
								intent.putExtra("lookupKey", DB.getLookupKeyFromContactId((Activity) v.getContext(), contactid));
								intent.putExtra("name", fName);
								intent.putExtra("number", fPhoneNumber);
								intent.putExtra("numberE164", fPhoneNumberE164);
								// The details screen gets this row's call-log id as a one-element
								// list, together with the same extras the row click sends.
								intent.putStringArrayListExtra("calllogids", new ArrayList<String>(Collections.singletonList(fCallLogID)));
								intent.putExtra("ContactID", contactid);
								v.getContext().startActivity(intent);
								break;
							}
							default:
								break;
						}
					}
				});

				menu.add(2, R.string.call_contact).setIcon(ThemeResources.GetDrawable(v.getContext(), ThemeResources.menu_badge_action_call));
				menu.add(5, R.string.video_call_contact).setIcon(ThemeResources.GetDrawable(v.getContext(), ThemeResources.menu_badge_action_groups));
				menu.add(3, R.string.sms_contact).setIcon(ThemeResources.GetDrawable(v.getContext(), ThemeResources.menu_badge_action_sms));
				if (bEdit) {
					menu.add(4, R.string.edit_contact).setIcon(
							ThemeResources.GetDrawable(v.getContext(), ThemeResources.menu_badge_edit_contact));
				} else {
					menu.add(4, R.string.add_contact).setIcon(ThemeResources.GetDrawable(v.getContext(), ThemeResources.menu_badge_edit_contact));
				}
				menu.add(7, R.string.caller_details).setIcon(
						ThemeResources.GetDrawable(v.getContext(), ThemeResources.menu_badge_call_stats));
				// The favourite toggle is offered only for a known contact, and its text reflects
				// the current favourite state read from DB when the menu opens.
				if (contactid > 0) {
					if (DB.CheckFavoriteByContactID(v.getContext(), contactid)) {
						menu.add(6, R.string.remove_from_favorite).setIcon(
								ThemeResources.GetDrawable(v.getContext(), ThemeResources.menu_badge_remove_fav));
					} else {
						menu.add(6, R.string.set_as_favorite).setIcon(ThemeResources.GetDrawable(v.getContext(), ThemeResources.menu_badge_add_fav));
					}
				}
				// Entry 99 sits just before the clear-all item; it has no icon and no action.
				menu.add(99, R.string.empty);
				 menu.add(1, R.string.clear_all_recent_calls).setIcon(ThemeResources.GetDrawable(v.getContext(), ThemeResources.menu_badge_ic_clear_all_calls));
				menu.show(v);
				return true;
			}
		});
		LogNow("10");

		// Stored after all listeners are attached, so they always hold the values of the row bound
		// last.
		LastCall_name = fName;
		LastCall_number = fPhoneNumber;
	}

	/**
	 * This is where we inflate the layout resource associated with this Adapter
	 * as well as create the ViewHolder pattern. The ViewHolder does speed
	 * things up as we save on some findViewById, but it's bit more complicated
	 * too. Setting the appropriate TextView data is done in bindView().
	 */
	@SuppressLint("NewApi")
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// newView runs only when no recycled view is available; per-row data is set later in
		// bindView.
		View view = iInflater.inflate(R.layout.listview_detail_tab_recient_list_group, parent, false);
		Contact_ViewHolder sv = new Contact_ViewHolder();
		
		sv.Recient_name = (TextView) view.findViewById(R.id.recient_contact_name);
		sv.Recient_number_type = (TextView) view.findViewById(R.id.recient_contact_number_type);
		sv.Recient_number = (TextView) view.findViewById(R.id.recient_contact_number);
		sv.Recient_photo = (ImageView) view.findViewById(R.id.recient_contact_photo);
		sv.Recient_call_button = (ImageButton) view.findViewById(R.id.recents_call_button);	
		sv.Recient_call_clickarea = (RelativeLayout) view.findViewById(R.id.recents_call_button_clickarea);

		sv.Recient_dash_div = (ImageButton) view.findViewById(R.id.recent_dash_div);
		// The photo is a square of PictureSize pixels, centred vertically. It gets 10dp top and
		// bottom margins only when it is larger than 60dp, so for example 180 px at a density of 3
		// (exactly 60dp) gets none.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PictureSize, PictureSize);
		if (PictureSize > Utils.convertDpToPixel(60.0f, context)) {
			params.setMargins(0, Utils.convertDpToPixel(10.0f, context), 0, Utils.convertDpToPixel(10.0f, context));
		}
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		sv.Recient_photo.setLayoutParams(params);


		sv.Recient_calltypephoto = (ImageView) view.findViewById(R.id.recient_calltype_photo);

		sv.Recient_calltypephoto2 = (ImageView) view.findViewById(R.id.recient_calltype_photo2);
		sv.Recient_calltypephoto3 = (ImageView) view.findViewById(R.id.recient_calltype_photo3);
		sv.Recient_calltypephoto4 = (ImageView) view.findViewById(R.id.recient_calltype_photo4);
		sv.Recient_calltypephoto5 = (ImageView) view.findViewById(R.id.recient_calltype_photo5);

		sv.Recient_date = (TextView) view.findViewById(R.id.recient_date);
		sv.Recient_duration = (TextView) view.findViewById(R.id.recient_duration);

		// Column indices are resolved once per new view. A missing column throws here, except
		// CACHED_NUMBER_LABEL, whose index may be -1 and is checked in bindView.
		sv.Recient_NUMBERIndex = cursor.getColumnIndexOrThrow(Calls.NUMBER);
		sv.Recient_TYPEIndex = cursor.getColumnIndexOrThrow(Calls.TYPE);
		sv.Recient_CACHED_NAMEIndex = cursor.getColumnIndexOrThrow(Calls.CACHED_NAME);
		sv.Recient_CACHED_NUMBER_TYPEIndex = cursor.getColumnIndexOrThrow(Calls.CACHED_NUMBER_TYPE);
		sv.Recient_CACHED_NUMBER_LABELIndex = cursor.getColumnIndex(Calls.CACHED_NUMBER_LABEL);
		sv.Recient_DURATIONIndex = cursor.getColumnIndexOrThrow(Calls.DURATION);
		sv.Recient_DATEIndex = cursor.getColumnIndexOrThrow(Calls.DATE);

		// Text colours and the bold type label are applied once per view, since bindView never
		// changes them.
		Utils.SetRecentTextColor(sv.Recient_name, (Activity) view.getContext());
		Utils.SetRecentTextHighLightColor(sv.Recient_number, (Activity) view.getContext());
		Utils.SetRecentTextHighLightColor(sv.Recient_duration, (Activity) view.getContext());

		Utils.SetRecentTextHighLightColor(sv.Recient_number_type, (Activity) view.getContext());
		sv.Recient_number_type.setTypeface(null, Typeface.BOLD);

		Utils.SetRecentTextHighLightColor(sv.Recient_date, (Activity) view.getContext());

		// The holder is stored as the tag so bindView can reach the views and indices without
		// findViewById.
		view.setTag(sv);

		return view;
	}
}
