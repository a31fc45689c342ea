/*
 * Robolectric tests of the settings screen and of the contact picker it starts. A speed-dial key
 * is assigned through the picker's result, the picker's answer is checked when no phone numbers
 * exist, and two sliders are stepped and then observed through the main screen. HostProvider
 * supplies the contacts, and the static Utils.prefs is cleared first so that settings held from an
 * earlier test are not read.
 */
package com.mb.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.mb.contactpicker.ContactPickActivity;
import com.mb.contactlist.LayoutContactListTest;
import com.mb.swipedial.R;
import com.mb.utils.Utils;
import com.mb.viewpager.ViewPagerStyle1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.HostProvider;
import host.Start;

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
		// The preference's list position isn't fixed, so the root adapter is scanned for the item
		// that is key2 and that position is clicked, with no row view.
		for (int position = 0; position < screen.getRootAdapter().getCount(); position++) {
			if (screen.getRootAdapter().getItem(position) == key2)
				settings.getListView().performItemClick(null, position, position);
		}

		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(ContactPickActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("2", pick.getStringExtra("number"));

		// The picker's answer is handed back by hand. Contact_Data_ID 2 must be stored as the int
		// 2 under pref_speeddial2, and the summary, with everything but digits stripped, must read
		// 2125550102.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("number", "2").putExtra("Contact_Data_ID", 2));
		assertEquals(2, Utils.prefGetInt("pref_speeddial2", 0, settings));
		assertEquals("2125550102", key2.getSummary().toString().replaceAll("[^0-9]", ""));
	}

	@Test
	public void thePickersRemoveRowReturnsMinusOneWhenThePhoneHasNoNumbers() throws Exception {
		ContentValues notAPhone = new ContentValues();
		notAPhone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
		// Every phone data row is turned into a nickname row through HostProvider's data update,
		// so the contacts stay but no number is left to pick.
		RuntimeEnvironment.getApplication().getContentResolver().update(ContactsContract.Data.CONTENT_URI, notAPhone,
				ContactsContract.Data.MIMETYPE + " = ?", new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE });
		ContactPickActivity picker = Robolectric.buildActivity(ContactPickActivity.class,
				new Intent().putExtra("number", "2")).setup().get();
		LayoutContactListTest.tap(LayoutContactListTest.laidOut(picker.getListView()), 0);

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The default 0 of getIntExtra differs from the expected -1, so a missing extra fails the
		// test.
		assertEquals(-1, shadowOf(picker).getResultIntent().getIntExtra("Contact_Data_ID", 0));
	}

	/** Moves the setting's slider one step up, as the arrow key does. */
	static void pressRight(ShowSettingsActivity settings, String key) {
		View slider = settings.getPreferenceScreen().findPreference(key).getView(null, settings.getListView());
		// Descends through each last child until a SeekBar is met. If a child is neither a
		// ViewGroup nor a SeekBar, the cast throws ClassCastException.
		while (!(slider instanceof SeekBar))
			slider = ((ViewGroup) slider).getChildAt(((ViewGroup) slider).getChildCount() - 1);
		slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
	}

	@Test
	public void keyToneVolumeAndVibrationStrengthAreSetAsIntsOnTheDialPadSettings() throws Exception {
		ShowSettingsActivity settings = Robolectric.setupActivity(ShowSettingsActivity.class);
		pressRight(settings, "pref_dialer_volume");
		pressRight(settings, "pref_dialer_haptic_strength");

		ViewPagerStyle1Activity main = Robolectric.buildActivity(ViewPagerStyle1Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Start.settle();
		// One step on each slider must give 55. The volume is read from the static
		// Utils.TONE_RELATIVE_VOLUME once the main screen has settled. The strength is read as the
		// milliseconds of the vibration made by pressing imageButton5.
		assertEquals(55, Utils.TONE_RELATIVE_VOLUME);
		main.findViewById(R.id.imageButton5).performClick();
		Start.settle();
		assertEquals(55, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
