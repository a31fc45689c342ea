/*
 * Checks the recent-calls page of the main pager activity. It checks listing and marking calls
 * read, the text shown for a call with empty cached details, the long-press popup actions
 * (details, remove one, clear all) and the adapter's friendly date and duration text. The static
 * helpers choose, findList and calls are public and are also used by other tests to pick a popup
 * item by id, to find the popup's list and to count call-log rows.
 */
package com.mb.recients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.contactlist.LayoutContactListTest;
import com.mb.swipedial.R;
import com.mb.utils.Utils;
import com.mb.viewpager.ViewPagerStyle1Activity;
import com.u1aryz.android.lib.newpopupmenu.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.HostProvider;
import host.Start;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LayoutRecientsTest {

	@Before
	public void setUp() {
		Utils.prefs = null;
		HostProvider.install();
	}

	@Test
	public void recentCallsTabListsTheCallsAndMarksThemRead() throws Exception {
		ViewPagerStyle1Activity activity = Robolectric.buildActivity(ViewPagerStyle1Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Start.settle();

		ListView recent = (ListView) activity.findViewById(R.id.tab_recient_list);
		// Ten calls are expected in the list.
		assertEquals(10, recent.getAdapter().getCount());
		// The query selects any call still flagged new or unread, so zero rows means the page
		// marked every call read once it was shown.
		Cursor unread = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
				CallLog.Calls.NEW + " = 1 OR " + CallLog.Calls.IS_READ + " = 0", null, null);
		assertEquals(0, unread.getCount());
		unread.close();
	}

	/**
	 * Reads the text of the TextView with the given id inside a row. It fails with a cast error if
	 * the view is not a TextView.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aCallWithAnEmptyCachedNameAndLabelShowsItsNumberAsTheNameAndItsTypesLabel() throws Exception {
		ContentValues empty = new ContentValues();
		// Empty strings, not nulls, are stored for call 1's cached name and label, to check that
		// an empty value also falls back.
		empty.put(CallLog.Calls.CACHED_NAME, "");
		empty.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
		RuntimeEnvironment.getApplication().getContentResolver().update(CallLog.Calls.CONTENT_URI, empty, CallLog.Calls._ID + " = 1", null);
		ViewPagerStyle1Activity activity = Robolectric.buildActivity(ViewPagerStyle1Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Start.settle();

		View row = LayoutContactListTest.laidOut((ListView) activity.findViewById(R.id.tab_recient_list)).getChildAt(0);
		// With no cached name, the formatted number is shown in the name slot, "Unknown caller" in
		// the number slot and the label of the number's type beside it.
		assertEquals("(646) 555-0110", text(row, R.id.recient_contact_name));
		assertEquals("Unknown caller", text(row, R.id.recient_contact_number));
		assertEquals("Mobile", text(row, R.id.recient_contact_number_type));
	}

	@Test
	public void callerDetailsFromTheLongPressMenuCountTheCallerCalls() throws Exception {
		ViewPagerStyle1Activity activity = Robolectric.buildActivity(ViewPagerStyle1Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Start.settle();
		// The launch is expected to leave a dialog showing, so it is dismissed before the row's
		// own popup is opened.
		ShadowDialog.getLatestDialog().dismiss();
		ListView recent = (ListView) activity.findViewById(R.id.tab_recient_list);
		recent.measure(0, 0);
		recent.layout(0, 0, 720, 2000);

		recent.getChildAt(0).performLongClick();
		// Item id 7 on the long-press popup opens the caller details dialog, which counts that
		// caller's incoming calls.
		choose(7);

		View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("Carlos Diaz", ((TextView) details.findViewById(R.id.contact_details_contact_name)).getText().toString());
		assertEquals("2", ((TextView) details.findViewById(R.id.text_numberofcalls_in)).getText().toString());
	}

	public static int calls(Context activity) {
		// Every call-log row is counted with no selection, and the cursor is closed before
		// returning.
		Cursor calls = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
		int count = calls.getCount();
		calls.close();
		return count;
	}

	@Test
	public void removeFromTheCallLogDeletesThatCallAndClearAsksFirstThenEmptiesIt() throws Exception {
		ViewPagerStyle1Activity activity = Robolectric.buildActivity(ViewPagerStyle1Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Start.settle();
		ListView recent = LayoutContactListTest.laidOut((ListView) activity.findViewById(R.id.tab_recient_list));

		recent.getChildAt(0).performLongClick();
		// Item 0 removes just the long-pressed call, so nine remain in both the call log and the
		// adapter, and the next call moves up to the top row.
		choose(0);
		assertEquals(9, calls(activity));
		assertEquals(9, recent.getCount());
		assertEquals("Alice Bennett", ((TextView) LayoutContactListTest.laidOut(recent).getChildAt(0).findViewById(R.id.recient_contact_name)).getText().toString());

		recent.getChildAt(0).performLongClick();
		// Item 1 only opens a confirmation, so the count stays at nine until the positive button
		// is clicked. After that both the log and the list are empty.
		choose(1);
		assertEquals(9, calls(activity));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		assertEquals(0, calls(activity));
		assertEquals(0, recent.getCount());
	}

	@Test
	public void callDatesAndDurationsReadAsFriendlyText() throws Exception {
		ViewPagerStyle1Activity activity = Robolectric.buildActivity(ViewPagerStyle1Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// The first adapter is built before the 24-hour preference is written and the second after
		// it, so each adapter keeps the format it read when built.
		RecientCursorAdapter twelveHour = new RecientCursorAdapter(activity, null, new ListView(activity), 0, true);
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_24_hour_format", true).commit();
		RecientCursorAdapter twentyFourHour = new RecientCursorAdapter(activity, null, new ListView(activity), 0, true);
		long now = System.currentTimeMillis();
		Calendar older = Calendar.getInstance();
		// A fixed afternoon time well in the past is used, so its text is a short date plus a
		// clock time and not a relative age.
		older.set(2026, Calendar.MARCH, 5, 14, 7);

		// Ten seconds ago is shown as "1 minute ago". Five minutes ago (300000 ms) gets the clock
		// time appended after the age.
		assertEquals("1 minute ago", twelveHour.CallDateFriendly(now - 10000));
		assertEquals("5 minutes ago, " + new SimpleDateFormat("hh:mma").format(new Date(now - 300000)), twelveHour.CallDateFriendly(now - 300000));
		// Ninety minutes is expected to read as "1 hour ago", so the hour count drops the leftover
		// minutes.
		assertTrue(twelveHour.CallDateFriendly(now - 90 * 60000).startsWith("1 hour ago, "));
		assertTrue(twelveHour.CallDateFriendly(now - 5 * 3600000).startsWith("5 hours ago, "));
		assertEquals("3/5, 02:07PM", twelveHour.CallDateFriendly(older.getTimeInMillis()));
		assertEquals("3/5, 14:07", twentyFourHour.CallDateFriendly(older.getTimeInMillis()));

		// Durations under a minute are given in seconds. 125 seconds reads "2 mins", so leftover
		// seconds are dropped.
		assertEquals("45 secs", twelveHour.CallDurationFriendly(45, CallLog.Calls.OUTGOING_TYPE));
		assertEquals("2 mins", twelveHour.CallDurationFriendly(125, CallLog.Calls.INCOMING_TYPE));
		// A zero duration is worded by call type: incoming reads Declined, missed reads Missed and
		// outgoing reads Not answered.
		assertEquals("Declined", twelveHour.CallDurationFriendly(0, CallLog.Calls.INCOMING_TYPE));
		assertEquals("Missed", twelveHour.CallDurationFriendly(0, CallLog.Calls.MISSED_TYPE));
		assertEquals("Not answered", twelveHour.CallDurationFriendly(0, CallLog.Calls.OUTGOING_TYPE));
	}

	/** Chooses the item with that id on the long-press popup that is showing. */
	public static void choose(int itemId) throws InterruptedException {
		// The popup's list is found by searching the latest dialog's view tree.
		ListView menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Every position whose item id matches is clicked, with the position also passed as the
		// id, and the loop does not stop at the first match.
		for (int position = 0; position < menu.getCount(); position++) {
			if (((MenuItem) menu.getItemAtPosition(position)).getItemId() == itemId)
				menu.performItemClick(null, position, position);
		}
		// One settle after the click or clicks lets the chosen action finish before the caller
		// checks its result.
		Start.settle();
	}

	/**
	 * Searches depth first in child order and returns the first ListView found, either the view
	 * itself or a descendant.
	 */
	public static ListView findList(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null)
					return list;
			}
		// This returns null when neither the view nor any of its descendants is a ListView.
		return null;
	}
}
