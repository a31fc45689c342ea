package com.mb.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.mb.contactpicker.ContactPickActivity;
import com.mb.swipedial.R;
import com.mb.utils.DB;
import com.mb.utils.Utils;

/**
 * The settings screen. Speed dial keys 2 to 9 pick a phone number with ContactPickActivity and
 * keep its data row id under "pref_speeddial" + key, which LayoutDialer.onLongClick dials.
 */
public class ShowSettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {

	static final int PICK_SPEED_DIAL_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		for (int key = 2; key <= 9; key++) {
			Preference speeddial = findPreference("pref_speeddial" + key);
			speeddial.setOnPreferenceClickListener(this);
			showSpeedDial(speeddial);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(this, ContactPickActivity.class);
		intent.putExtra("number", preference.getKey().substring("pref_speeddial".length()));
		startActivityForResult(intent, PICK_SPEED_DIAL_REQUEST);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_SPEED_DIAL_REQUEST && resultCode == RESULT_OK) {
			String key = "pref_speeddial" + data.getStringExtra("number");
			Utils.prefputint(key, data.getIntExtra("Contact_Data_ID", -1), this);
			showSpeedDial(findPreference(key));
		}
	}

	/** Shows the number a speed dial key dials, or nothing when none is set. */
	private void showSpeedDial(Preference speeddial) {
		speeddial.setSummary(DB.get_PhoneNumberFromContactDataID(this,
				Utils.prefGetInt(speeddial.getKey(), 0, this)));
	}
}
