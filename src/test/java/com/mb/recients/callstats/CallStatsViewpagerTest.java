/*
 * Robolectric tests of the call details screen, CallStatsViewpager. Each test builds the intent
 * that a recent-calls row sends, starts the activity with it and waits on Start.settle(). It then
 * reads or clicks rows of the all-calls and group lists, taking them from lists passed through
 * LayoutContactListTest.laidOut. HostProvider reloads the contacts and calls behind those rows
 * before every test.
 */
package com.mb.recients.callstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.contactlist.LayoutContactListTest;
import com.mb.recients.LayoutRecientsTest;
import com.mb.swipedial.R;
import com.mb.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.HostProvider;
import host.Start;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CallStatsViewpagerTest {

	@Before
	public void setUp() {
		Utils.prefs = null;
		HostProvider.install();
	}

	/**
	 * Builds the extras the screen reads. numberE164 is the number with +1 in front, so 3035550150
	 * becomes +13035550150. The varargs call log ids travel as an ArrayList<String>, which is
	 * empty when none are given.
	 */
	static Intent extras(String lookupKey, int contactId, String number, String... callLogIds) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallStatsViewpager.class);
		intent.putExtra("HostingActivity", "RecientCursorAdapter");
		intent.putExtra("lookupKey", lookupKey);
		intent.putExtra("number", number);
		intent.putExtra("numberE164", "+1" + number);
		intent.putExtra("ContactID", contactId);
		intent.putStringArrayListExtra("calllogids", new ArrayList<String>(Arrays.asList(callLogIds)));
		return intent;
	}

	static CallStatsViewpager start(Intent intent) throws InterruptedException {
		CallStatsViewpager activity = Robolectric.buildActivity(CallStatsViewpager.class, intent).setup().get();
		Start.settle();
		return activity;
	}

	static ListView list(CallStatsViewpager activity, int id) {
		return LayoutContactListTest.laidOut((ListView) activity.findViewById(id));
	}

	@Test
	public void allCallsPageShowsAMissedCallAsMissedWithTheNumberBelowTheDate() throws Exception {
		CallStatsViewpager activity = start(extras("0r6-7F9B1D", 6, "3035550150", "10"));

		View row = list(activity, R.id.contact_details_listview_list_all).getChildAt(0);
		assertEquals("Missed", ((TextView) row.findViewById(R.id.recient_duration)).getText().toString());
		View date = row.findViewById(R.id.recient_date);
		// The two views are compared in window coordinates: the number's top must be at or below
		// the date's bottom. A date at y 40 with height 20 needs the number at y 60 or lower.
		int[] dateAt = new int[2], numberAt = new int[2];
		date.getLocationInWindow(dateAt);
		row.findViewById(R.id.recient_contact_number).getLocationInWindow(numberAt);
		assertTrue(numberAt[1] >= dateAt[1] + date.getHeight());
	}

	@Test
	public void allCallsPageRemovesACallFromThePopupAndTheDeleteButtonAndFollowsTheCallLog() throws Exception {
		CallStatsViewpager activity = start(extras("0r2-3B5D7F", 2, "6465550110", "1", "8"));
		ListView all = list(activity, R.id.contact_details_listview_list_all);
		assertEquals(2, all.getCount());

		// Call log ids 1 and 8 give two rows. Choosing the popup's first entry must leave 1 row,
		// with LayoutRecientsTest.calls reporting 9. The call button below must then take both
		// down by one more, to 0 rows and 8 calls.
		all.getChildAt(0).performLongClick();
		LayoutRecientsTest.choose(0);
		assertEquals(1, all.getCount());
		assertEquals(9, LayoutRecientsTest.calls(activity));

		list(activity, R.id.contact_details_listview_list_all).getChildAt(0).findViewById(R.id.recents_call_button_clickarea).performClick();
		Start.settle();
		assertEquals(0, all.getCount());
		assertEquals(8, LayoutRecientsTest.calls(activity));
	}

	@Test
	public void callerDetailsFromTheGroupPageOpensTheScreenForThatCall() throws Exception {
		CallStatsViewpager activity = start(extras("0r2-3B5D7F", 2, "6465550110", "1", "8"));
		list(activity, R.id.contact_details_listview_list_group).getChildAt(1).performLongClick();
		LayoutRecientsTest.choose(7);

		// The intent that the pick started is fed back into start(), so the second screen is built
		// from exactly what the app sent. That screen must list one group row and two calls.
		CallStatsViewpager details = start(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, list(details, R.id.contact_details_listview_list_group).getCount());
		assertEquals(2, list(details, R.id.contact_details_listview_list_all).getCount());
	}

	@Test
	public void anUnknownNumberAfterAContactOpensNoEditorFromItsPhoto() throws Exception {
		// A contact's screen is started first. The photo click then shows that the unknown
		// number's screen, with an empty lookup key and id 0, starts no editor even after a
		// contact was shown.
		start(extras("0r2-3B5D7F", 2, "6465550110", "1", "8"));
		CallStatsViewpager activity = start(extras("", 0, "3125550199", "5"));

		activity.findViewById(R.id.contact_details_contact_photo).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
