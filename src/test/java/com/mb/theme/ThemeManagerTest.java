/*
 * Checks ThemeManager.loadSharedThemePreferencesFromFile. A HashMap written with Java
 * serialization to a temporary .sdt file must have its colour ints and background string copied
 * into the default shared preferences, with its pref_tab1 entry left out. A file of plain text
 * must make the call return false and leave the preferences empty.
 */
package com.mb.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void themeFileSetsItsColoursAndIgnoresOtherKeys() throws Exception {
		HashMap<String, Object> theme = new HashMap<>();
		// ARGB literals with alpha 0xff are negative ints; 0xff102030 is -15720400. They are boxed
		// as Integer in the map and read back with getInt.
		theme.put("pref_header_color", 0xff102030);
		theme.put("pref_divider_color", 0xff405060);
		theme.put("pref_dialer_background_list", "Stock Android");
		theme.put("pref_tab1", "None");
		File file = folder.newFile("blue.sdt");
		// The stream is closed before the load, so the whole map is in the file when it is read.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(theme);
		}
		Context context = RuntimeEnvironment.getApplication();

		assertTrue(ThemeManager.loadSharedThemePreferencesFromFile(file, context, file.getName()));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		assertEquals(0xff102030, prefs.getInt("pref_header_color", 0));
		assertEquals(0xff405060, prefs.getInt("pref_divider_color", 0));
		assertEquals("Stock Android", prefs.getString("pref_dialer_background_list", null));
		assertFalse(prefs.contains("pref_tab1"));
	}

	@Test
	public void fileThatHoldsNoMapChangesNothing() throws Exception {
		File file = folder.newFile("broken.sdt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("not a theme".getBytes("UTF-8"));
		}
		Context context = RuntimeEnvironment.getApplication();

		assertFalse(ThemeManager.loadSharedThemePreferencesFromFile(file, context, file.getName()));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getAll().isEmpty());
	}
}
