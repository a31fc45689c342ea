/*
 * Launches the theme-import activity with a view intent for a theme file and checks how a build
 * without theme support answers. It shows an update message, opens the main pager screen, finishes
 * itself, and writes no theme colours.
 */
package com.mb.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.mb.utils.Utils;
import com.mb.viewpager.ViewPagerStyle1Activity;
import com.mb.viewpager.ViewPagerStyle1ActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.HostProvider;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {

	@Before
	public void setUp() {
		Utils.prefs = null;
		HostProvider.install();
	}

	@Test
	public void theFreeBuildShowsItsUpdateMessageAndOpensTheMainScreenWithoutLoadingTheTheme() throws Exception {
		ContentProvider activity = Robolectric.buildActivity(ContentProvider.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(ViewPagerStyle1ActivityTest.blueTheme()))).setup().get();

		assertEquals("Please update to enable theme support", ShadowToast.getTextOfLatestToast());
		assertEquals(ViewPagerStyle1Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The header colour preference is absent, which shows the theme was never applied.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("pref_header_color"));
	}
}
