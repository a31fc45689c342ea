/*
 * Binds a list of RecientStock call-log groups to list rows for three screens: dial pad, call log
 * and call statistics, chosen by the screen type passed to the constructor. The constructor
 * decodes call-type icons, loads localized strings, builds themed or tinted button drawables and
 * reads the voicemail number once, so getView only reuses them. getView recycles rows through a
 * Contact_ViewHolder, picks the name, number and label to show, starts async number-formatting and
 * photo-loading tasks, and wires the click, long-click and popup-menu actions. CallDateFriendly,
 * CallDurationFriendly and SetCallTypePictures turn raw timestamps, durations and call types into
 * the text and icons each row shows.
 */
package com.mb.recients;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mb.contactpicker.ContactPickerDialog;
import com.mb.dialer.SetupDialPadTask;
import com.mb.recients.callstats.CallStatsViewpager;
import com.mb.swipedial.R;
import com.mb.theme.ThemeResources;
import com.mb.utils.ContactPhotoManager;
import com.mb.utils.Contact_ViewHolder;
import com.mb.utils.DB;
import com.mb.utils.PhoneNumberFormattingTask;
import com.mb.utils.StartPhoneCall;
import com.mb.utils.Utils;
import com.u1aryz.android.lib.newpopupmenu.MenuItem;
import com.u1aryz.android.lib.newpopupmenu.PopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RecientListAdapter extends ArrayAdapter {

	/**
	 * Screen identifiers compared against screenType; the callstats value swaps the call button
	 * for a delete button and hides the name and photo.
	 */
	public static int screen_dialpad =  1;
	public static int screen_calllog =  2;
	public static int screen_callstats =  3;

	/**
	 * Set once in the constructor and read in getView and in the long-click popup to choose layout
	 * details and menu items.
	 */
	private int screenType = screen_dialpad;


	/**
	 * Taken from the pref_24_hour_format preference at construction; CallDateFriendly uses it to
	 * choose between "HH:mm" and "hh:mma". A preference change reaches the adapter only when a new
	 * one is built.
	 */
	private boolean HourFormatting = false;
	private final Activity iContext;
	/**
	 * Backing list of RecientStock items; getCount and getView read it directly rather than going
	 * through the ArrayAdapter item methods.
	 */
	private final List stocks;
	/**
	 * Pixel edge length applied to each row's contact photo and passed to the photo-loading task.
	 */
	private final int PictureSize;
	private SharedPreferences prefs;
	private final int VOICEMAIL_TYPE = 4;
	private ListView  lst;
	Date now;
	Date then;

    /**
     * Adapter-wide flag that getView resets to true for every row before the withheld-number check
     * may clear it; it decides whether the call area is shown and wired.
     */
    boolean dialable =true;
    /**
     * Replaced by the telephony voicemail number in the constructor; if that lookup throws, this
     * initial value stays and is what getView compares each row's number against.
     */
    String voicemailnumber = "thisisanumberthatwillnevermatchanything891273981273987123612783687123821637126378268172368127678126";
    boolean debug = true;

	/**
	 * Icons decoded once here so each getView call only assigns existing bitmaps; the default and
	 * outgoing icons come from the same resource.
	 */
	final Bitmap CallTypePicture_Default;
	final Bitmap CallTypePicture_outgoing;
	final Bitmap CallTypePicture_incoming;
	final Bitmap CallTypePicture_missed;
	final Bitmap CallTypePicture_voicemail;
	final Bitmap CallTypePicture_abort;
	/**
	 * Localized strings read once in the constructor and concatenated into the date, duration and
	 * caller text built per row.
	 */
	final String minute_ago;
	final String minutes_ago;
	final String hour_ago;
	final String hours_ago;
	final String not_answered;
	final String declined;
	final String missed;
	final String secs;
	final String mins;
	final String custom;
	final String unknown_caller;
	final String whithheld_number;
	final String voicemail;

	/**
	 * Drawables for the call or delete button and the dashed divider, from the active theme if one
	 * exists, otherwise tinted with the recent text color.
	 */
	final Drawable dialbutton;
	final Drawable deletebutton;
	final Drawable divider;

	/**
	 * Shared photo manager handed to every RecientImageLoadTask started in getView.
	 */
	private ContactPhotoManager mPhotoLoader;

	public RecientListAdapter(Activity Context, ListView List,
			List objects, int picsize  ,int m_screenType)  {
		super(Context, R.layout.listview_detail_tab_recient_list, objects);
		this.iContext = Context;
		this.stocks = objects;
		this.PictureSize = picsize;

		prefs = PreferenceManager.getDefaultSharedPreferences(iContext);
		HourFormatting = prefs.getBoolean("pref_24_hour_format", false);

		screenType = m_screenType;

		CallTypePicture_Default = BitmapFactory.decodeResource(List.getResources(),
                R.drawable.ic_call_outgoing_holo_dark);

		CallTypePicture_outgoing  = BitmapFactory.decodeResource(List.getResources(),
                R.drawable.ic_call_outgoing_holo_dark);
		
		CallTypePicture_incoming  = BitmapFactory.decodeResource(List.getResources(),
                R.drawable.ic_call_incoming_holo_dark);
		
		CallTypePicture_missed  = BitmapFactory.decodeResource(List.getResources(),
                R.drawable.ic_call_missed_holo_dark);
		
		CallTypePicture_voicemail  = BitmapFactory.decodeResource(List.getResources(),
                R.drawable.ic_call_voicemail_holo_dark);
		
		CallTypePicture_abort  = BitmapFactory.decodeResource(List.getResources(),
                R.drawable.ic_call_abort_holo_dark);

		minute_ago =  iContext.getResources().getString(
				R.string.minute_ago);
		minutes_ago = iContext.getResources().getString(
				R.string.minutes_ago);
		hour_ago =  iContext.getResources().getString(
				R.string.hour_ago);
		hours_ago = iContext.getResources().getString(
				R.string.hours_ago);
		not_answered = iContext.getResources().getString(
				R.string.not_answered);
		declined = iContext.getResources().getString(
				R.string.declined);
		missed = iContext.getResources().getString(
				R.string.missed);
		secs =  iContext.getResources().getString(
				R.string.secs);
		mins =  iContext.getResources().getString(
				R.string.mins);
		custom =  iContext.getResources().getString(
				R.string.custom);
		unknown_caller =  iContext.getResources().getString(
				R.string.unknown_caller);
		whithheld_number =  iContext.getResources().getString(
				R.string.whithheld_number);
		
		voicemail =  iContext.getResources().getString(
				R.string.Voicemail);
	
		// Tint color applied to the three fallback drawables when no theme is installed.
		int recentTextColor = Utils.RecentTextColor;
		
		if(ThemeResources.hasTheme()){

			dialbutton = ThemeResources.GetDrawable(iContext,ThemeResources.ic_dial_action_call_solid);
			deletebutton = ThemeResources.GetDrawable(iContext,ThemeResources.ic_trash_holo_dark);
			divider = ThemeResources.GetDrawable(iContext,ThemeResources.ic_divider_dashed_large_holo_dark);
			
		}else{

			dialbutton = SetupDialPadTask.adjustaltdialpad(iContext,
					iContext, R.drawable.ic_dial_action_call_solid, 0,
					recentTextColor, 111);

			deletebutton = SetupDialPadTask.adjustaltdialpad(iContext,
				iContext, R.drawable.ic_trash_holo_dark, 0,
				recentTextColor, 111);
			
			divider = SetupDialPadTask.adjustaltdialpad(iContext,
					iContext, R.drawable.ic_divider_dashed_large_holo_dark, 0,
					recentTextColor, 111);
			
		}


		
        // getVoiceMailNumber may fail or be unavailable; any exception is swallowed so
        // construction still completes with the initial voicemailnumber value.
        try {
            TelephonyManager telephony =  (TelephonyManager)iContext.getSystemService(Context.TELEPHONY_SERVICE);
            voicemailnumber = telephony.getVoiceMailNumber();
        } catch (Exception e) {}


		 mPhotoLoader = ContactPhotoManager.getInstance(iContext);



	}
	
	@Override
	public int getCount() {
	    return stocks.size();
	}

	@Override
	public Object getItem(int position) {
	    return position;
	}

	@Override
	public long getItemId(int position) {
	return position;
	}
		@Override
	public void notifyDataSetChanged() {
	    super.notifyDataSetChanged();
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
		// A fresh holder is created each call but is only kept when a new row is inflated; on a
		// recycled row it is replaced by the holder stored in the view's tag.
		Contact_ViewHolder sv = new Contact_ViewHolder();

		if (v == null) {
			LayoutInflater inflater = iContext.getLayoutInflater();
			v = inflater.inflate(R.layout.listview_detail_tab_recient_list_group,
					null);
			sv.Recient_name = (TextView) v.findViewById(R.id.recient_contact_name);
            sv.Recient_number_type = (TextView) v.findViewById(R.id.recient_contact_number_type);
			sv.Recient_number = (TextView) v.findViewById(R.id.recient_contact_number);
			sv.Recient_photo = (ImageView) v.findViewById(R.id.recient_contact_photo);
            // With contact pictures hidden the photo is removed from layout and the name is
            // enlarged to fill the row; this is set only when the row is first inflated.
            if(Utils.HideContactPictures){
                sv.Recient_name.setTextAppearance(iContext,android.R.style.TextAppearance_Large);
                sv.Recient_photo.setVisibility(View.GONE);
            }
			sv.Recient_call_button = (ImageButton) v.findViewById(R.id.recents_call_button); 
			sv.Recient_call_clickarea = (RelativeLayout)v.findViewById(R.id.recents_call_button_clickarea); 
			sv.Recient_dash_div = (ImageButton) v.findViewById(R.id.recent_dash_div); 
			
			sv.Recient_divider = (ImageView) v.findViewById(R.id.recient_list_divider);
			// Photos larger than 60dp get 10dp top and bottom margins; with a 72dp photo, for
			// example, the margins apply, with 48dp they do not.
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					PictureSize, PictureSize);
	        if(PictureSize > Utils.convertDpToPixel(60, iContext)) {
	        	params.setMargins(0, Utils.convertDpToPixel(10, iContext), 0, Utils.convertDpToPixel(10, iContext));
	        }
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			sv.Recient_photo.setLayoutParams(params);
			sv.Recient_calltypephoto = (ImageView) v.findViewById(R.id.recient_calltype_photo);
			sv.Recient_calltypephoto2 = (ImageView) v.findViewById(R.id.recient_calltype_photo2);
			sv.Recient_calltypephoto3 = (ImageView) v.findViewById(R.id.recient_calltype_photo3);
			sv.Recient_calltypephoto4 = (ImageView) v.findViewById(R.id.recient_calltype_photo4);
			sv.Recient_calltypephoto5 = (ImageView) v.findViewById(R.id.recient_calltype_photo5);
			sv.Recient_date = (TextView) v.findViewById(R.id.recient_date);
			sv.Recient_duration = (TextView) v.findViewById(R.id.recient_duration);
			v.setTag(sv);
			

		} else {
		     sv = (Contact_ViewHolder) v.getTag();
			
		}
		
		
		RecientStock currentStock = (RecientStock) stocks.get(position);
		
		LogNow("1");
		
		if (screenType == screen_dialpad) {
			// On the dial pad screen the row divider background is cleared.
			sv.Recient_divider.setBackgroundDrawable(null);
		}
		
		final String fPhoneNumber = currentStock.getNumber();
		final String fName = currentStock.getName();
		final String fPhoneNumberE164 = currentStock.getNumberE164();
		final List<String> fCallLogIds = currentStock.getCallLogIds();

        // Reset per row because the field is shared by all rows and the previous row may have
        // cleared it.
        dialable = true;
		
		String name = currentStock.getName();
		String number = currentStock.getNumber();

		LogNow("2");

		boolean formatnumber = true;
		boolean formatname = false;

		
		LogNow("3");
		// With no contact name the number moves into the name slot and is formatted there, while
		// the number slot shows the unknown-caller text, except on the call-stats screen where it
		// keeps the number.
		if (fName == null || fName.isEmpty()) {
			formatnumber = false;
			formatname = true;
			name = number;
			if (screenType != screen_callstats){
				number = unknown_caller;
			}
		}
		
		// Null, empty and the "-1", "-2" and "-3" values are all shown as an unknown caller with a
		// withheld number and make the row not dialable; this overrides the no-name case above.
		if (fPhoneNumber == null
				|| fPhoneNumber.equals("") 
				|| fPhoneNumber.equals("-2")
                || fPhoneNumber.equals("-1")
                || fPhoneNumber.equals("-3")) {
			formatnumber = false;
			formatname = false;
			name = unknown_caller;
			number = whithheld_number;
            dialable = false;
		}

        // Checked last so it overrides both earlier cases: a number equal to the device voicemail
        // number is labelled voicemail and left unformatted, and the row stays dialable.
        if (fPhoneNumber != null && fPhoneNumber.equals(voicemailnumber)) {
            formatnumber = false;
            formatname = false;
            name = voicemail;
            number = fPhoneNumber;
        }
		LogNow("5");
		
		sv.Recient_Position = position;
		
		// The plain number is shown at once and the view is tagged with the row position before
		// the async formatting task starts; the name branch below does the same for the name slot.
		if (formatnumber ) {
				sv.Recient_number.setText(number);
				sv.Recient_number.setTag(position);
			new PhoneNumberFormattingTask((Activity) v.getContext(),
					sv.Recient_number, sv,position,number,2).execute();
			
		}else {
			sv.Recient_number.setText(number);
		}
		if (formatname) {
				sv.Recient_name.setText(name);
				sv.Recient_name.setTag(position);
			new PhoneNumberFormattingTask((Activity) v.getContext(),
					sv.Recient_name, sv,position,name,2).execute();
			
		}else {
			sv.Recient_name.setText(name);
		}


		String label = "";
		//Use Cached
		if (sv.Recient_CACHED_NUMBER_LABELIndex != -1) {
			label = currentStock.getNumberLabel();
		} 

		if (label == null || label.isEmpty()) {
			final int type = currentStock.getNumberType();
			label = v.getContext().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
		}
		// Custom-type labels are blanked, matching either the English word or the localized custom
		// string.
		if (label.contains("Custom") || TextUtils.equals(custom,label)) {
			label="";
		}

		
		LogNow("7");
		
		sv.Recient_number_type.setText(label);
		// Call-stats rows act on one entry: the first call log id (so the list must not be empty)
		// is what the delete button removes, and the duration text replaces the call button.
		if(screenType ==
				screen_callstats){

			final String fCallLogID = currentStock.getCallLogIds().get(0);

			sv.Recient_name.setVisibility(View.GONE);
			sv.Recient_photo.setVisibility(View.GONE);
			sv.Recient_number.setPadding(5, 10, 5, 0);

			sv.Recient_duration.setText(CallDurationFriendly(
					currentStock.getDuration(),currentStock.getCallTypes0()));

			sv.Recient_call_button.setImageDrawable(deletebutton);
			sv.Recient_call_clickarea.setBackgroundDrawable(iContext.getResources().getDrawable(R.drawable.selectableitemred));

			sv.Recient_call_clickarea.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Utils.vibrate(v.getContext());
							DB.ClearARecentCallInfo((Activity)v.getContext(),fCallLogID);
						}
					});

		}else {

			// The themed placeholder picture is set first so a recycled row never shows the
			// previous contact while the load task runs for this number.
			sv.Recient_photo.setImageBitmap(ThemeResources.GetBitmapFromThemeApk(v.getContext(),ThemeResources.ic_contact_picture_holo_dark));
			new RecientImageLoadTask((Activity) v.getContext(), mPhotoLoader,position,
					sv, Uri.parse(""), sv.Recient_photo,1,
					PictureSize,fPhoneNumber).execute();
			sv.Recient_calltypephoto.setTag(position);

            // The click area dials, a long press sends a text, and both use the final number
            // captured for this row; non-dialable rows hide the area and clear its images.
            if (dialable) {

                sv.Recient_call_clickarea
                        .setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                Utils.vibrate(v.getContext());
                                StartPhoneCall Dialer = new StartPhoneCall();
                                int contactid = DB.getContactIDFromNumber(
                                        fPhoneNumber, v.getContext());
                                // Row taps always dial with the add-plus flag set, while the popup
                                // menu's call item passes false.
                                boolean AddPlus = true;
                                Dialer.dial(v.getContext(), contactid,
                                        fPhoneNumber, false, AddPlus);
                            }
                        });

                sv.Recient_call_clickarea
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            public boolean onLongClick(View v) {
                                Utils.vibrate(v.getContext());
                                StartPhoneCall Dialer = new StartPhoneCall();
                                Dialer.sendText(v.getContext(), fPhoneNumber);

                                return true;
                            }
                        });

                sv.Recient_call_button.setImageDrawable(dialbutton);
                
                sv.Recient_dash_div.setImageDrawable(divider);
                
                sv.Recient_call_clickarea
                .setVisibility(View.VISIBLE);
            }else {
                sv.Recient_call_button.setImageDrawable(null);	
                sv.Recient_dash_div.setImageDrawable(null);	
                sv.Recient_call_clickarea
                .setVisibility(View.GONE);
                
                
            }

		}
		
		LogNow("7.5");


		SetCallTypePictures(sv.Recient_calltypephoto,currentStock
				.getCallTypes0());
		
		SetCallTypePictures(sv.Recient_calltypephoto2,currentStock
				.getcallType1());
		
		SetCallTypePictures(sv.Recient_calltypephoto3,currentStock
				.getcallType2());
		LogNow("7.5.1");
		// The group count starts at 0, so 1 is added; a count field of 4 becomes 5 and the date
		// reads "(5) " followed by the friendly date, while groups of three calls or fewer show
		// only the date.
		int callsingroup = currentStock.getNumberOfCallsInGroup();
		
		//start at 0
		callsingroup = callsingroup +1;
		
		if (callsingroup > 3) {
			sv.Recient_date.setText("("+callsingroup+") " + CallDateFriendly(currentStock
					.getDate()));
		}else {
			sv.Recient_date.setText(CallDateFriendly(currentStock
				.getDate()));
		}

		LogNow("7.6");
		
		Utils.SetRecentTextColor(sv.Recient_name, (Activity) v.getContext());

		Utils.SetRecentTextHighLightColor(sv.Recient_number, (Activity) v.getContext());
		
		Utils.SetRecentTextHighLightColor(sv.Recient_duration, (Activity) v.getContext());
		
		Utils.SetRecentTextHighLightColor(sv.Recient_number_type, (Activity) v.getContext());
		sv.Recient_number_type.setTypeface(null,Typeface.BOLD);
		Utils.SetRecentTextHighLightColor(sv.Recient_date, (Activity) v.getContext());
		
		
		LogNow("8");
		

		LogNow("9");
		
		// Tapping the row opens the call statistics screen with the row's name, numbers, contact
		// lookup key and call log ids; the ids are cast to ArrayList, so the stock must supply
		// that list type.
		v.setOnClickListener(new View.OnClickListener() {

			    public void onClick(View v) {
			    	Utils.vibrate(v.getContext());
			  
					int contactid = DB.getContactIDFromNumber(fPhoneNumber,v.getContext());
					
					Intent intent = new Intent(v.getContext(), CallStatsViewpager.class);
	 				intent.putExtra("HostingActivity", "RecientCursorAdapter");
	 				intent.putExtra("lookupKey", 
	 						DB.getLookupKeyFromContactId((Activity) v.getContext(), contactid));
	 				intent.putExtra("name", fName);
	 				intent.putExtra("number", fPhoneNumber);
	 				intent.putExtra("numberE164", fPhoneNumberE164);
	 				intent.putStringArrayListExtra("calllogids", (ArrayList<String>)fCallLogIds);

	 				intent.putExtra("ContactID",contactid);

	 				v.getContext().startActivity(intent);
			    	
			    
			    }
			});

	// Captured so the photo click handler can open the row's long-click popup when the number has
	// no contact.
	final View wv = v;
		sv.Recient_photo.setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						Utils.vibrate(v.getContext());
						int coId = DB.getContactIdFromNumber(
								(Activity) v.getContext(), fPhoneNumber);
						
						// A known contact opens the contact picker dialog in edit mode with
						// dialing after; an unknown number falls back to the row's long-press
						// menu.
						if (coId != 0){
                            ContactPickerDialog contactpick = new ContactPickerDialog();
                            Activity host = (Activity) v.getContext();
                            contactpick.activity = host;
                            contactpick.HostingActivity = "RecientCursorAdapter";
                            contactpick.EditMode = true;
                            contactpick.DialAfter = true;
                            contactpick.lookupKey =DB.getLookupKeyFromContactId(
                                    (Activity) v.getContext(), coId);
                            contactpick.ContactID = coId;

                            contactpick.show(host.getFragmentManager(), "");

						}else{

							wv.performLongClick();
							
						}

					}});
		
		sv.Recient_photo.setOnLongClickListener(
				new View.OnLongClickListener() {

					        public boolean onLongClick(View v) {
							Utils.vibrate(v.getContext());

							
							  StartPhoneCall Dialer = new StartPhoneCall();
							  Dialer.sendText(v.getContext(),
							  fPhoneNumber);
							  
							  return true; // consume the long-press

					}
				});
		
		
		// Builds a popup menu whose item ids are the first argument of each menu.add call and are
		// handled by the switch below; edit and favorite items depend on whether the number maps
		// to a contact id above 0.
		v.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				Utils.vibrate(v.getContext());
				int contactid = DB.getContactIdFromNumber(
						(Activity) v.getContext(), fPhoneNumber);

				Boolean Edit = true;

				PopupMenu menu = new PopupMenu(v.getContext());
				final String name;
				if (fName == null) {
					name = unknown_caller;
				} else {
					name = fName;
				}

                // Starts as an empty URI and becomes a contact content URI only for a positive
                // contact id; otherwise bEdit is false and item 4 adds a new contact instead of
                // editing.
                Uri PhContactURI = Uri.parse("");
				if (contactid > 0) {
                    PhContactURI = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, contactid);
				} else {
					Edit = false;
				}
                final Uri ContactURI = PhContactURI;
				final Boolean bEdit = Edit;

		       menu.setHeaderTitle(v.getContext().getResources().getString(R.string.recient_actions_for)+" "+name);

				// item ids are the first argument of menu.add below
				menu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {

							public void onItemSelected(
									MenuItem item) {
								Utils.vibrate(v.getContext());
								StartPhoneCall Dialer = new StartPhoneCall();
								switch (item.getItemId()) {
								case 0:
									// Removes only the first call log id of the group, not every
									// call in it.
									DB.ClearARecentCallInfo((Activity) v.getContext(), fCallLogIds.get(0));
									break;
								case 1:

									AlertDialog.Builder builder = new AlertDialog.Builder(
											(Activity) v.getContext());
									builder.setTitle(v.getResources()
											.getString(R.string.delete_all));

									builder.setMessage(v
											.getResources()
											.getString(
													R.string.delete_all_confim_text));
									builder.setNegativeButton(v.getResources()
											.getString(R.string.no),
											new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											Utils.vibrate(v
													.getContext());
											// Do nothing but dismiss
											// the dialog when
											// cancel button is
											// clicked.
											dialog.dismiss();
										}
									});
									builder.setPositiveButton(v
											.getResources().getString(
													R.string.yes),

											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													Utils.vibrate(v
															.getContext());

													// After clearing all recent calls the adapter is
													// both invalidated and told its data changed so the
													// list redraws.
													DB.ClearAllRecentCallInfo((Activity)v
															.getContext());

													dialog.dismiss();
													
													notifyDataSetInvalidated();
													notifyDataSetChanged();
												}
											});

									 builder.create();
									builder.show();

									break;
								case 2:
									Dialer.dial(v.getContext(), contactid,
											fPhoneNumber, false, false);
									break;
								case 3:

									Dialer.sendText(v.getContext(),
											fPhoneNumber);

									break;
								case 4:
									if (bEdit) {

										Dialer.editcontact(v.getContext(),
                                                ContactURI);

									} else {

										Dialer.addcontactwithphonenumber(v.getContext(),fPhoneNumber);
									}

									break;
								case 5:
									// Same dial call as item 2 but with the fourth argument true,
									// matching the video call menu entry.
									Dialer.dial(v.getContext(), contactid,
											fPhoneNumber, true, false);
									break;
								case 6:

									DB.ToggleFavoriteByContactID(
											v.getContext(), contactid);
									break;
								case 7:

									// Looks the contact id up again with getContactIDFromNumber,
									// shadowing the id captured from getContactIdFromNumber, so
									// the extras match the row-click path.
									int contactid = DB
											.getContactIDFromNumber(
													fPhoneNumber, v.getContext());

									Intent intent = new Intent(
											v.getContext(),	CallStatsViewpager.class);
									intent.putExtra("HostingActivity", "RecientCursorAdapter");

									intent.putExtra("lookupKey", 
											DB.getLookupKeyFromContactId((Activity) v.getContext(), contactid));

									intent.putExtra("name", fName);
                                    intent.putExtra("number", fPhoneNumber);
									intent.putExtra("numberE164", fPhoneNumberE164);
									intent.putStringArrayListExtra("calllogids", (ArrayList<String>)fCallLogIds);

									intent.putExtra("ContactID", contactid);

									v.getContext()
											.startActivity(intent);

									break;
								case 8:
									// Starts a web search for the raw number; this item is only
									// added for numbers with no contact.
									Intent intentsearch = new Intent(
											Intent.ACTION_WEB_SEARCH);
                                    intentsearch.putExtra(SearchManager.QUERY,fPhoneNumber);
									v.getContext().startActivity(intentsearch);
									break;
								default:
									break;
								}
							}
						});

				menu.add(2,R.string.call_contact).setIcon(
						ThemeResources.GetDrawable(v.getContext(),
								ThemeResources.menu_badge_action_call));

				menu.add(5,R.string.video_call_contact).setIcon(
						ThemeResources.GetDrawable(v.getContext(),
								ThemeResources.menu_badge_action_groups));

				menu.add(3,R.string.sms_contact).setIcon(
						ThemeResources.GetDrawable(v.getContext(),
								ThemeResources.menu_badge_action_sms));

				if (bEdit) {
					menu.add(4,R.string.edit_contact).setIcon(
							ThemeResources.GetDrawable(v.getContext(),
									ThemeResources.menu_badge_edit_contact));
				} else {
					menu.add(4,R.string.add_contact).setIcon(
							ThemeResources.GetDrawable(v.getContext(),
									ThemeResources.menu_badge_edit_contact));
					
					// Offered only for numbers without a contact, alongside the add-contact item.
					menu.add(8,R.string.google_number).setIcon(
							ThemeResources.GetDrawable(v.getContext(),
									ThemeResources.menu_badge_web));
				}
				menu.add(7,R.string.caller_details).setIcon(
						ThemeResources.GetDrawable(v.getContext(),
								ThemeResources.menu_badge_call_stats));

				
				// Favorite toggling needs a real contact, so the item appears only for positive
				// ids and its text reflects the current favorite state.
				if (contactid > 0) {
					if (DB.CheckFavoriteByContactID(v.getContext(),
							contactid)) {
						menu.add(6,R.string.remove_from_favorite).setIcon(
                                    ThemeResources.GetDrawable(v.getContext(),
											ThemeResources.menu_badge_remove_fav));
					} else {
						menu.add(6,R.string.set_as_favorite).setIcon(
								ThemeResources.GetDrawable(v.getContext(),
										ThemeResources.menu_badge_add_fav));
					}
				}

				if(screenType ==
						screen_callstats){

					// Id 99 has no case in the switch, so selecting this empty-text item does
					// nothing.
					menu.add(99,R.string.empty);
					menu.add(0,R.string.remove_from_recent_calls).setIcon(
							ThemeResources.GetDrawable(v.getContext(),
									ThemeResources.menu_badge_clear_call));

					menu.add(1,R.string.clear_all_recent_calls).setIcon(
							ThemeResources.GetDrawable(v.getContext(),
									ThemeResources.menu_badge_ic_clear_all_calls));

				}else {

					// Outside call stats only the clear-all item is offered; single-entry removal
					// is limited to the call-stats screen.
					menu.add(1,R.string.clear_all_recent_calls).setIcon(
							ThemeResources.GetDrawable(v.getContext(),
									ThemeResources.menu_badge_ic_clear_all_calls));
				}

				menu.show(v);

				return true;
			}
		});

        return v;

	}

	/**
	 * Returns relative text for calls under a day old and a yearless date plus time after that; a
	 * call time in the future gives a negative difference and so reads "1 minute ago".
	 */
	public String CallDateFriendly(long calldate) {

		LogNow("7.5.2");
		String Timeformatpattern = "hh:mma";
		if (HourFormatting){
			Timeformatpattern = "HH:mm";
		}
        SimpleDateFormat timeFullPattern = new SimpleDateFormat(Timeformatpattern);

        SimpleDateFormat formatterDate = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT,Locale.getDefault());
        // Strips the year field and one adjacent non-word character from the locale's short date
        // pattern; "M/d/yy" becomes "M/d" and "dd.MM.yy" becomes "dd.MM".
        String yearlessPattern =  formatterDate.toPattern().replaceAll("\\W?[Yy]+\\W?", "");
		LogNow("7.5.3");

		String CallTime = timeFullPattern.format(new Date(calldate));
		
		Date date_calldate = new Date(calldate);
    	Date now = new Date(System.currentTimeMillis());
		
    	long millisecondsdiff = now.getTime() - date_calldate.getTime();

		LogNow("7.5.4");
		String friendlyDate	=	"";
		if (millisecondsdiff < DateUtils.MINUTE_IN_MILLIS ){
	    	friendlyDate	=	"1 " +minute_ago;
		}else if (millisecondsdiff < DateUtils.HOUR_IN_MILLIS){
			// Integer division truncates: 42 minutes and 50 seconds ago gives "42 " + minutes_ago
			// + ", " + the call time.
			friendlyDate	=	millisecondsdiff/DateUtils.MINUTE_IN_MILLIS + " " + minutes_ago + ", " + CallTime;
		}else if (millisecondsdiff < DateUtils.HOUR_IN_MILLIS * 2){
			// Any difference from one up to two hours divides to 1, so 90 minutes reads as "1 " +
			// hour_ago plus the call time.
			friendlyDate	=	millisecondsdiff/DateUtils.HOUR_IN_MILLIS +" " + hour_ago + ", " + CallTime;
		}else if (millisecondsdiff < DateUtils.DAY_IN_MILLIS){
			// For 5 hours 40 minutes the hour count truncates to 5 and the plural hours text is
			// used.
			friendlyDate	=	millisecondsdiff/DateUtils.HOUR_IN_MILLIS +" " + hours_ago + ", " + CallTime;
		}else {
            SimpleDateFormat yearlessSDF = new SimpleDateFormat(yearlessPattern, Locale.getDefault());

			friendlyDate = yearlessSDF.format(calldate);

            friendlyDate = friendlyDate + ", " + timeFullPattern.format(calldate);

		}
		LogNow("7.5.5");
		return friendlyDate;

	}

    /**
     * Zero seconds means the call connected for no time: incoming calls read declined, missed
     * calls read missed, other types read not answered.
     */
    public String CallDurationFriendly(int Duration,int CallType) {
		String phcallDuration = "";

		if (Duration == 0) {
			phcallDuration = not_answered;
			if (CallType == Calls.INCOMING_TYPE) {
				phcallDuration = declined;
			}
			if (CallType == Calls.MISSED_TYPE) {
				phcallDuration = missed;
			}
		} else {
			// Under 60 seconds the count is shown in seconds, for example 45 gives "45 " + secs;
			// otherwise whole minutes truncated, so 125 gives "2 " + mins.
			if (Duration < 60) {
				phcallDuration = String
						.format("%d " + secs, TimeUnit.SECONDS
								.toSeconds(Duration));
			} else {
				phcallDuration = String
						.format("%d " + mins, TimeUnit.SECONDS
								.toMinutes(Duration));
			}

		}
		return phcallDuration;

	}
	
	public void LogNow(String msg){
	}
	
	/**
	 * Hides the view first so type 0 leaves it hidden, known types show their icon, and any other
	 * value shows the abort icon.
	 */
	public void SetCallTypePictures(ImageView imgholder,int phType){
    	
    	imgholder.setVisibility(View.GONE);
		switch (phType) {
		case Calls.INCOMING_TYPE:
			imgholder.setImageBitmap(CallTypePicture_incoming);
			imgholder.setVisibility(View.VISIBLE);
			break;
		case Calls.OUTGOING_TYPE:
			imgholder.setImageBitmap(CallTypePicture_outgoing);
			imgholder.setVisibility(View.VISIBLE);
			break;
		case Calls.MISSED_TYPE:
			imgholder.setImageBitmap(CallTypePicture_missed);
			imgholder.setVisibility(View.VISIBLE);
			break;
		case Calls.VOICEMAIL_TYPE:
			imgholder.setImageBitmap(CallTypePicture_voicemail);
			imgholder.setVisibility(View.VISIBLE);
			break;
		case 0:
			
			break;
		default:
			imgholder.setImageBitmap(CallTypePicture_abort);
			imgholder.setVisibility(View.VISIBLE);

			break;

		}
	
    }

}
