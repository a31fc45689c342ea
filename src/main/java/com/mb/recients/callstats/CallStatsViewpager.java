/*
 * Shows call statistics for one caller: a header with the contact's name, photo, total talk time
 * and counts of incoming, outgoing and missed calls, above a two-page pager of call lists.
 * onCreate reads the caller's identity from the launching intent into public static fields. The
 * pager's fragments and GetCallStatsAsyncTask read those fields back instead of receiving
 * arguments. It looks up the contact by lookup key to fill the name, photo and contact URI, then
 * starts GetCallStatsAsyncTask to fill in the totals. The call and text buttons act on the static
 * number.
 */
package com.mb.recients.callstats;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mb.dialer.SetupDialPadTask;
import com.mb.swipedial.R;
import com.mb.theme.ThemeResources;
import com.mb.utils.ContactPhotoManager;
import com.mb.utils.StartPhoneCall;
import com.mb.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class CallStatsViewpager extends FragmentActivity {

	private ContactPhotoManager mPhotoLoader;
	private ImageView ContactPhoto;
	public static String HostingActivity="";
	public static long ContactID;
	TextView ContactName;
	TextView text_calltime;
	TextView text_numberofcalls_in;
	TextView text_numberofcalls_out;
	TextView text_numberofcalls_missed;
	/**
	 * Call log ids of the grouped recent row, read by CallstatsdialogInGroup to build its query.
	 * Replaced by the intent extra in onCreate.
	 */
	public static ArrayList<String> mCalllogIDs = new ArrayList<String>();
	ImageButton contactdetails_phone_icon;
	LinearLayout contactdetails_list_background;
	/**
	 * Caller identity shared through statics: the call and text buttons, GetCallStatsAsyncTask and
	 * the All page read number and numberE164 from here. Each onCreate overwrites them, so a newer
	 * instance replaces an older one's values.
	 */
	public static String number;
	public static String numberE164;
	public static String name;
	public static String lookupKey;
	public static Uri ContactURI;
	Button recent_sms_contact_button;
	Button recent_call_contact_button;
	SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Static so CallstatsdialogInGroup can switch to the All page when its grouped list is empty.
     */
    public static ViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.callstats_main);
		contactdetails_list_background = (LinearLayout)findViewById(R.id.contactdetails_list_background);
		Utils.SetBackgroundPerfsOnLayout(contactdetails_list_background,this);
		text_calltime = (TextView)findViewById(R.id.textcalltime);
		text_numberofcalls_in = (TextView)findViewById(R.id.text_numberofcalls_in);
		text_numberofcalls_out = (TextView)findViewById(R.id.text_numberofcalls_out);
		text_numberofcalls_missed = (TextView)findViewById(R.id.text_numberofcalls_missed);
		contactdetails_phone_icon = (ImageButton)findViewById(R.id.contactdetails_phone_icon);
		recent_call_contact_button = (Button)findViewById(R.id.recent_call_contact_button);
		recent_sms_contact_button = (Button)findViewById (R.id.recent_sms_contact_button);
		ContactName = (TextView)findViewById(R.id.contact_details_contact_name);
		ContactPhoto = (ImageView)findViewById(R.id.contact_details_contact_photo);
		
		//get the ViewPager from the layour
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager)findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// With only two pages, a limit of 4 keeps both fragments alive, so swiping back does not
		// rebuild or requery a page.
		mViewPager.setOffscreenPageLimit(4);

		//get the pagerstrip indicator
	    int d_color = Utils.prefGetInt("pref_divider_color", getResources().getColor(R.color.divider), this);
	    // Header and icon colours come from preferences, falling back to black and white. They
	    // style the tab strip and, when no theme is loaded, the two buttons.
	    int h_color = Utils.prefGetInt("pref_header_color", Color.BLACK, this);
	    int i_color = Utils.prefGetInt("pref_header_icon_color", Color.WHITE, this);

	    PagerTabStrip strip = (PagerTabStrip) findViewById(R.id.pagerstrip);
	    strip.setTabIndicatorColor(d_color);
	    strip.setTextColor(i_color);
	    strip.setBackgroundColor(h_color);
	    strip.setDrawFullUnderline(true);

		recent_call_contact_button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
        		Utils.vibrate(v.getContext());
	            StartPhoneCall Dialer = new StartPhoneCall();
	            // The contact id is narrowed to int for the dialer. It is 0 when the intent
	            // carried no ContactID extra.
	            Dialer.dial(v.getContext(),(int) ContactID,number, false, false);
			}

		});		
		
		recent_sms_contact_button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
        		Utils.vibrate(v.getContext());
	            StartPhoneCall Dialer = new StartPhoneCall();
	            Dialer.sendText(v.getContext(),number);
			}
		});

		//set colors for the sms/call button if no theme loaded
		if(ThemeResources.hasTheme())
		{
			// A loaded theme supplies the button background drawable; otherwise the buttons take
			// the header and icon colours from preferences.
			recent_sms_contact_button.setBackgroundDrawable(ThemeResources.GetDrawable(this, ThemeResources.btn_default_holo_dark));
			recent_call_contact_button.setBackgroundDrawable(ThemeResources.GetDrawable(this, ThemeResources.btn_default_holo_dark));
		}
		else
		{

			recent_sms_contact_button.setBackgroundColor(h_color);
			recent_sms_contact_button.setTextColor(i_color);
			recent_call_contact_button.setBackgroundColor(h_color);
			recent_call_contact_button.setTextColor(i_color);
	
		}

		Utils.SetContactTextColor(text_calltime,this);
		Utils.SetContactTextColor(text_numberofcalls_in,this);
		Utils.SetContactTextColor(text_numberofcalls_out,this);
		Utils.SetContactTextColor(text_numberofcalls_missed,this);
		Utils.SetContactTextColor(ContactName,this);

	    Drawable phoneicon = SetupDialPadTask.adjustaltdialpad(this,this, R.drawable.ic_sound_handset_holo_dark,0, Utils.ContactTextColor,5645);
	    contactdetails_phone_icon.setBackgroundDrawable(phoneicon);

	    // The click listeners read number and ContactID only when clicked, so assigning them here,
	    // after the listeners were attached, is enough.
	    Intent intent = getIntent();
	    lookupKey = intent.getStringExtra("lookupKey");
		HostingActivity = intent.getStringExtra("HostingActivity");
		name = intent.getStringExtra("name");
		number = intent.getStringExtra("number");
		// Defaults to 0 when the extra is absent.
		ContactID = intent.getIntExtra("ContactID", 0);
		numberE164 = intent.getStringExtra("numberE164");
		mCalllogIDs = intent.getStringArrayListExtra("calllogids");

		mPhotoLoader = ContactPhotoManager.getInstance(this);

    	String[] Projection = new String[] {
    			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
    			ContactsContract.CommonDataKinds.Contactables.PHOTO_ID,
    			ContactsContract.CommonDataKinds.Contactables.CONTACT_ID };

    	// Matches Data rows of the contact with this lookup key. A contact can have several rows,
    	// but only the first is read, because display name, photo id and contact id are the same
    	// on each.
    	String search = ContactsContract.Contacts.LOOKUP_KEY + " =  ? ";
    	String[] searchArgs = { lookupKey };
    	Cursor dcursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, Projection, search, searchArgs, null);

    	if (dcursor.moveToNext()) {
    		ContactName.setText(dcursor.getString(dcursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));

    		long coId = dcursor.getLong(dcursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
    		long photoId = dcursor.getLong(dcursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_ID));
    		mPhotoLoader.loadThumbnail(ContactPhoto, photoId,false);
    		// Kept so that tapping the photo opens this contact for editing, through the listener
    		// GetCallStatsAsyncTask installs.
    		ContactURI = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, coId);
    	}
    	else{
    		// No matching contact: a themed placeholder photo and the unknown-caller text are
    		// shown. The null URI then makes a photo tap do nothing.
    		ContactPhoto.setImageBitmap(ThemeResources.GetBitmapFromThemeApk(this,ThemeResources.ic_contact_picture_holo_dark));
    		ContactName.setText(getResources().getString(R.string.unknown_caller));
    		ContactURI = null;
    	}
    	dcursor.close();

    	// Started only after ContactURI is settled, because the task captures it for the photo
    	// click listener.
    	new GetCallStatsAsyncTask(this, number, numberE164, lookupKey, ContactName, ContactPhoto, ContactURI, text_calltime, text_numberofcalls_in, text_numberofcalls_out, text_numberofcalls_missed).execute();

	}
    @Override
    public void onStart()
    {
    	super.onStart();

    }

    /**
     * Page 0 lists the calls grouped into the selected recent row and page 1 the All list.
     * getCount limits the pager to these two pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Positions other than 0 and 1 would return this empty Fragment, but getCount never
            // asks for them.
            Fragment f = new Fragment();
            switch (i) {
                case 0:
                    f = new CallstatsdialogInGroup();
                    break;
                case 1:
                    f = new CallstatsdialogAll();
                    break;
                
            }
            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getResources().getString(R.string.callsingroup);
                case 1:
                    return getResources().getString(R.string.all);
                
            }
            // Reached only for positions past the two pages.
            return null;
        }
    }

}
