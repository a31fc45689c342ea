/*
 * Checks that the cover-flow screen shows one cover per contact that has a phone number, and that
 * choosing a cover places a call. The screen is launched, the count of covers is checked, then a
 * click on position 4 is traced to the number dialled.
 */
package com.mb.coverflow;

import static org.junit.Assert.assertEquals;

import com.mb.contactlist.LayoutContactListTest;
import com.mb.swipedial.R;
import com.mb.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.HostProvider;
import host.Start;

@RunWith(RobolectricTestRunner.class)
public class CoverflowActivityTest {

	@Before
	public void setUp() {
		// The static preferences field lives as long as the JVM, so it is cleared here so that no
		// earlier test's value is used.
		Utils.prefs = null;
		HostProvider.install();
	}

	@Test
	public void itListsTheContactsWithANumberAndATapCallsOne() throws Exception {
		coverflowActivity activity = Robolectric.setupActivity(coverflowActivity.class);
		Start.settle();
		CoverFlow covers = (CoverFlow) activity.findViewById(R.id.coverflowReflect);
		assertEquals(6, covers.getCount());

		covers.performItemClick(covers.getSelectedView(), 4, covers.getItemIdAtPosition(4));
		Start.settle();
		assertEquals("4155550140", LayoutContactListTest.called(activity));
	}
}
