/*
 * Robolectric tests of the contacts tab of ViewPagerStyle1Activity and the screens it opens:
 * calling from a tap, the number picker and its default, favourites from the long-press menu,
 * group filtering, search, the fast index and rebuilding after a configuration change. setUp
 * starts the main activity and lets Start.settle finish pending work, so each test sees loaded
 * lists. The static helpers laidOut, tap and called are also used by other tests.
 */
package com.mb.contactlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mb.contactpicker.ContactPickerDialog;
import com.mb.grouppicker.GroupListActivity;
import com.mb.recients.LayoutRecientsTest;
import com.mb.swipedial.R;
import com.mb.utils.DB;
import com.mb.utils.Utils;
import com.mb.viewpager.ViewPagerStyle1Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.HostProvider;
import host.Start;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutContactListTest {

	ViewPagerStyle1Activity activity;

	@Before
	public void setUp() throws Exception {
		Utils.prefs = null;
		HostProvider.install();
		activity = Robolectric.buildActivity(ViewPagerStyle1Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Start.settle();
	}

	@After
	public void allGroups() {
		// The picked group is static state in DB; setting it back to 0 stops a group picked in one
		// test from filtering the next.
		DB.setGroupId(0);
	}

	/** The list laid out, so that its rows are there to press. */
	public static <T extends AbsListView> T laidOut(T list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
		// A fixed 720 width and a 3000 pixel tall layout give the rows of these small lists child
		// views, so getChildAt(position) is that row's view while the list starts at row 0.
		list.layout(0, 0, 720, 3000);
		return list;
	}

	ListView contacts() {
		return laidOut((ListView) activity.findViewById(R.id.tab_contact_list));
	}

	public static void tap(AbsListView list, int position) throws InterruptedException {
		// Going through performItemClick runs the list's item click listener as a real tap would;
		// settle then lets whatever it started finish.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		Start.settle();
	}

	public static String called(Activity activity) {
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Only the digits of the tel data are kept, so formatting does not matter: "(212)
		// 555-0102" reads "2125550102".
		return call.getData().getSchemeSpecificPart().replaceAll("[^0-9]", "");
	}

	ContactPickerDialog picker() {
		return (ContactPickerDialog) activity.getFragmentManager().findFragmentByTag("");
	}

	@Test
	public void tapCallsTheOnlyOrDefaultNumberAndOpensThePickerForSeveralWithoutADefault() throws Exception {
		tap(contacts(), 1);
		assertEquals("6465550110", called(activity));
		tap(contacts(), 4);
		assertEquals("4155550140", called(activity));

		tap(contacts(), 0);
		// Row 0 has several numbers and no default, so no call starts and the picker opens
		// instead.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(picker().getDialog().isShowing());
	}

	@Test
	public void addToFavouritesFromTheLongPressMenuStarsTheContactAndTheFavouritesTabListsIt() throws Exception {
		ListView contacts = contacts();
		contacts.getOnItemLongClickListener().onItemLongClick(contacts, contacts.getChildAt(2), 2, 0);
		// Option 4 of the long-press menu adds the contact to favourites; the contact in row 2 has
		// id 3.
		LayoutRecientsTest.choose(4);

		Cursor emma = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.STARRED }, ContactsContract.Contacts._ID + " = 3", null, null);
		emma.moveToFirst();
		assertEquals(1, emma.getInt(0));
		emma.close();
		assertEquals(2, laidOut((AbsListView) activity.findViewById(R.id.tab_favorites_list)).getCount());
	}

	@Test
	public void pickerDialWithDefaultTickedCallsTheNumberAndTheNextTapCallsItAtOnce() throws Exception {
		tap(contacts(), 0);
		Dialog dialog = picker().getDialog();
		tap(laidOut((ListView) dialog.findViewById(R.id.contact_picker_listview_list)), 1);
		// Ticking the default box before dialling stores the number as the contact's default,
		// which the second tap calls without the dialog.
		dialog.findViewById(R.id.default_checkbox).performClick();
		dialog.findViewById(R.id.dial).performClick();
		Start.settle();
		assertEquals("2125550102", called(activity));

		tap(contacts(), 0);
		assertEquals("2125550102", called(activity));
	}

	static List<String> shownNames(ListView contacts) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < contacts.getChildCount(); i++) {
			TextView name = (TextView) contacts.getChildAt(i).findViewById(R.id.contact_name);
			if (name != null)
				names.add(name.getText().toString());
		}
		return names;
	}

	@Test
	public void aGroupPickedForTheContactsTabLeavesOnlyItsMembers() throws Exception {
		activity.findViewById(R.id.imageButtongroups).performClick();
		// The shadow only records the activity started for a result, so the test builds
		// GroupListActivity from that intent and hands its result back by hand.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		GroupListActivity picker = Robolectric.buildActivity(GroupListActivity.class, pick).setup().get();
		tap(laidOut((ListView) picker.findViewById(R.id.tab_group_list)), 1);

		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		Start.settle();
		List<String> family = new ArrayList<String>();
		family.add("Alice Bennett");
		family.add("George Hall");
		assertEquals(family, shownNames(contacts()));

		// a new search text gives the members' row views to the others and back
		ContactSearchActivity search = Robolectric.setupActivity(ContactSearchActivity.class);
		ListView found = (ListView) search.findViewById(R.id.tab_contact_list);
		for (String text : new String[] { "al", "e" }) {
			((SearchView) search.findViewById(R.id.inputSearch)).setQuery(text, false);
			Start.settle();
			// For each search text the list stays limited to the picked group.
			assertEquals(family, shownNames(laidOut(found)));
		}
	}

	@Test
	public void withTheContactsTabSetToNoneTheScreenIsRebuiltAfterAConfigurationChange() throws Exception {
		ActivityController<ViewPagerStyle1Activity> controller = Robolectric.buildActivity(ViewPagerStyle1Activity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		Start.settle();
		// The setting is written before recreate, so the rebuilt activity starts with it.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_tab3", "None").commit();

		controller.recreate();
		Start.settle();
		// Even with that tab setting, the contacts list is built and holds six rows.
		assertEquals(6, ((ListView) controller.get().findViewById(R.id.tab_contact_list)).getAdapter().getCount());
	}

	@Test
	public void aContactWithAnEmptyNameLeavesTheOtherLettersInTheFastIndex() throws Exception {
		ContentValues noName = new ContentValues();
		noName.put(ContactsContract.Contacts.DISPLAY_NAME, "");
		activity.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, noName, ContactsContract.Contacts._ID + " = 6", null);
		Start.settle();

		SectionIndexer index = (SectionIndexer) contacts().getAdapter();
		// Section 2 still begins at row 3 and section 0 at row 0, so the blank name did not shift
		// the other letters.
		assertEquals(3, index.getPositionForSection(2));
		assertEquals(0, index.getPositionForSection(0));
	}

	@Test
	public void contactSearchNarrowsTheListToTheNamesThatHoldTheTextAndATapCalls() throws Exception {
		ContactSearchActivity search = Robolectric.setupActivity(ContactSearchActivity.class);
		((SearchView) search.findViewById(R.id.inputSearch)).setQuery("al", false);
		Start.settle();

		ListView found = laidOut((ListView) search.findViewById(R.id.tab_contact_list));
		// Two names hold "al"; George Hall is the second row, and tapping it calls his number.
		assertEquals(2, found.getCount());
		assertEquals("George Hall", ((TextView) found.getChildAt(1).findViewById(R.id.contact_name)).getText().toString());
		tap(found, 1);
		assertEquals("7185550130", called(search));
	}
}
