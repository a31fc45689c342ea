package com.mb.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.mb.contactpicker.ContactPickActivity;
import com.mb.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.HostProvider;

@RunWith(RobolectricTestRunner.class)
public class ShowSettingsActivityTest {

	@Before
	public void setUp() {
		Utils.prefs = null;
		HostProvider.install();
	}

	@Test
	public void speedDialKeyStoresTheNumberPickedForIt() {
		ShowSettingsActivity settings = Robolectric.setupActivity(ShowSettingsActivity.class);
		PreferenceScreen screen = settings.getPreferenceScreen();
		Preference key2 = screen.findPreference("pref_speeddial2");
		for (int position = 0; position < screen.getRootAdapter().getCount(); position++) {
			if (screen.getRootAdapter().getItem(position) == key2)
				settings.getListView().performItemClick(null, position, position);
		}

		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(ContactPickActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("2", pick.getStringExtra("number"));

		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("number", "2").putExtra("Contact_Data_ID", 2));
		assertEquals(2, Utils.prefGetInt("pref_speeddial2", 0, settings));
		assertEquals("2125550102", key2.getSummary().toString().replaceAll("[^0-9]", ""));
	}
}
