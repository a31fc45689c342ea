/*
 * Robolectric tests of the two pickers that return a result to their caller. ContactPickActivity
 * gives back the chosen number's data id along with the number extra it was started with, and
 * GroupListActivity gives back the chosen group's id and name. Each test builds the picker, lays
 * out its list and taps a row through LayoutContactListTest's helpers, then reads the result code
 * and intent from the activity's shadow.
 */
package com.mb.contactlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mb.contactlist.grouppicker.GroupListActivity;
import com.mb.swipedial.R;
import com.mb.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.HostProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactPickActivityTest {

	@Before
	public void setUp() {
		// Utils.prefs is static, so it is cleared before each test and HostProvider is installed
		// again, keeping one test's state out of the next.
		Utils.prefs = null;
		HostProvider.install();
	}

	@Test
	public void pickingANumberReturnsItsDataIdWithTheCallersNumber() throws Exception {
		ContactPickActivity picker = Robolectric.buildActivity(ContactPickActivity.class,
				new Intent().putExtra("number", "3")).setup().get();
		LayoutContactListTest.tap(LayoutContactListTest.laidOut(picker.getListView()), 3);

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(4, shadowOf(picker).getResultIntent().getIntExtra("Contact_Data_ID", 0));
		// The number extra comes back unchanged, so the caller knows which speed dial key the pick
		// is for.
		assertEquals("3", shadowOf(picker).getResultIntent().getStringExtra("number"));
	}

	@Test
	public void pickingAGroupReturnsItsIdAndName() throws Exception {
		GroupListActivity picker = Robolectric.buildActivity(GroupListActivity.class, new Intent()).setup().get();
		LayoutContactListTest.tap(LayoutContactListTest.laidOut((ListView) picker.findViewById(R.id.tab_group_list)), 2);

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("GroupId", 0));
		assertEquals("Work", shadowOf(picker).getResultIntent().getStringExtra("GroupName"));
	}

	@Test
	public void theAllRowReturnsGroupZeroWithNoName() throws Exception {
		GroupListActivity picker = Robolectric.buildActivity(GroupListActivity.class, new Intent()).setup().get();
		LayoutContactListTest.tap(LayoutContactListTest.laidOut((ListView) picker.findViewById(R.id.tab_group_list)), 0);

		assertEquals(0, shadowOf(picker).getResultIntent().getIntExtra("GroupId", -1));
		assertEquals("", shadowOf(picker).getResultIntent().getStringExtra("GroupName"));
	}
}
