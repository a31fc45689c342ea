/*
 * On creation, starts ViewPagerStyle1Activity with SWITCH_TO_CONTACTS set as the intent type, then
 * finishes itself so it never shows its own screen.
 */
package com.mb.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class ContactsIntent extends FragmentActivity {
	
    public final static String SWITCH_TO_CONTACTS = "com.mb.swipedialer.contacts.MESSAGE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = new Intent(this, ViewPagerStyle1Activity.class);
        intent.setType(SWITCH_TO_CONTACTS);
        startActivity(intent);
        this.finish();
		super.onCreate(savedInstanceState);
	}

}
