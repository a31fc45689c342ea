/*
 * Robolectric tests of the main tabbed screen, ViewPagerStyle1Activity. Each test starts it from
 * an intent through start(), which waits on Start.settle(). It then checks the pager's page count
 * and current page, where the dial-pad fragment sits, and the change log dialog. It also covers
 * the theme, dial and call log intents, and the ContactsIntent activity that forwards to this
 * screen. Tab layout and startup tab are written to the default shared preferences before the
 * start they should affect.
 */
package com.mb.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.dialer.LayoutDialer;
import com.mb.swipedial.R;
import com.mb.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.HostProvider;
import host.Start;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerStyle1ActivityTest {

	@Before
	public void setUp() {
		Utils.prefs = null;
		HostProvider.install();
	}

	static ViewPagerStyle1Activity start(Intent intent) throws InterruptedException {
		ViewPagerStyle1Activity activity = Robolectric.buildActivity(ViewPagerStyle1Activity.class, intent).setup().get();
		Start.settle();
		return activity;
	}

	/**
	 * The package's own launch intent, the one a home screen sends.
	 */
	static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	@Test
	public void startShowsTheFourTabsWithTheDialPadAndRecentCalls() throws Exception {
		ViewPagerStyle1Activity activity = start(launcher());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);

		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Fragments are looked up by the tag form android:switcher:<pager id>:<position>, which
		// the support FragmentPagerAdapter gives its pages. Here the dial pad is expected at
		// position 1.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1") instanceof LayoutDialer);
		ListView recent = (ListView) activity.findViewById(R.id.foundContacts);
		assertEquals(10, recent.getAdapter().getCount());

		int[] icons = { R.id.image_favorites, R.id.image_dialer, R.id.image_contacts, R.id.image_recent };
		// Icons are clicked from recent calls down to favourites. Since the screen starts on page
		// 1, every click changes the page: 3, 2, 1, 0.
		for (int page = 3; page >= 0; page--) {
			activity.findViewById(icons[page]).performClick();
			Start.settle();
			assertEquals(page, pager.getCurrentItem());
		}
	}

	@Test
	public void tabsSetToNoneAreDroppedAndALayoutWithoutTheDialPadFallsBackToTheDefault() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("pref_tab1", "None").putString("pref_startup_tab", "1").commit();
		ViewPagerStyle1Activity activity = start(launcher());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		// With pref_tab1 set to None, one of the four pages is dropped, leaving 3, and the dial
		// pad moves from position 1 to 0.
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0") instanceof LayoutDialer);

		// With Contacts in both pref_tab1 and pref_tab2 there is no dial pad, and the next start
		// must show 4 pages again.
		prefs.edit().putString("pref_tab1", "Contacts").putString("pref_tab2", "Contacts").commit();
		activity = start(launcher());
		assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	@Test
	public void changeLogShowsOnlyOnTheFirstStartOfAVersion() throws Exception {
		start(launcher());
		Dialog changelog = ShadowDialog.getLatestDialog();
		assertNotNull(changelog);
		assertTrue(changelog.isShowing());
		changelog.dismiss();
		// Clearing ShadowDialog's record of the latest dialog makes the null below mean that the
		// second start showed no dialog.
		ShadowDialog.reset();

		start(launcher());
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** A theme file that sets the header colour 0xff204080. */
	public static File blueTheme() throws IOException {
		HashMap<String, Object> theme = new HashMap<>();
		theme.put("pref_header_color", 0xff204080);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.sdt");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(theme);
		}
		return file;
	}

	@Test
	public void openingAThemeFileAppliesItsColours() throws Exception {
		start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(blueTheme())));

		assertEquals(0xff204080, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getInt("pref_header_color", 0));
	}

	@Test
	public void dialIntentPutsItsNumberInTheDialField() throws Exception {
		ViewPagerStyle1Activity activity = start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0123456789")));

		TextView field = (TextView) activity.findViewById(R.id.text_DialerNumber);
		// Only the digits are compared, because the field may format the number.
		assertEquals("0123456789", field.getText().toString().replaceAll("[^0-9]", ""));
	}

	@Test
	public void dialIntentForTheCallLogOpensTheRecentCallsTab() throws Exception {
		Intent intent = new Intent(Intent.ACTION_DIAL).setDataAndType(CallLog.Calls.CONTENT_URI, CallLog.Calls.CONTENT_TYPE);
		// Resolving the intent first checks that the manifest routes a DIAL of the call log type
		// to this activity. The page the activity then opens must be 3, the recent-calls page.
		ResolveInfo answer = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(ViewPagerStyle1Activity.class.getName(), answer.activityInfo.name);

		ViewPagerStyle1Activity activity = start(intent);
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
	}

	@Test
	public void withATabSetToNoneEachIconOpensItsOwnTabsPage() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_tab1", "None").commit();
		ViewPagerStyle1Activity activity = start(launcher());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);

		int[] icons = { R.id.image_recent, R.id.image_contacts, R.id.image_dialer };
		for (int i = 0; i < 3; i++) {
			activity.findViewById(icons[i]).performClick();
			Start.settle();
			// With three pages the expected page is 2 - i: recent calls 2, contacts 1, dial pad 0.
			assertEquals(2 - i, pager.getCurrentItem());
		}
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0") instanceof LayoutDialer);
	}

	@Test
	public void contactsIntentOpensTheMainScreen() {
		ContactsIntent activity = Robolectric.setupActivity(ContactsIntent.class);

		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewPagerStyle1Activity.class.getName(), main.getComponent().getClassName());
		// The forwarded intent must carry ContactsIntent.SWITCH_TO_CONTACTS as its MIME type, and
		// ContactsIntent must be finishing after starting it.
		assertEquals(ContactsIntent.SWITCH_TO_CONTACTS, main.getType());
		assertTrue(activity.isFinishing());
	}
}
