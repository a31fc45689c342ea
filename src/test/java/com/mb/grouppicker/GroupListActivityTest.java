/*
 * Checks that the group picker lists the groups with a title and a summary for each, and that
 * picking one ends the picker with that group's id. The list is laid out at a fixed size so its
 * rows exist, row 2 is read, and then it is clicked.
 */
package com.mb.grouppicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.swipedial.R;
import com.mb.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.HostProvider;

@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {

	@Before
	public void setUp() {
		Utils.prefs = null;
		HostProvider.install();
	}

	@Test
	public void pickingAGroupReturnsItsId() {
		GroupListActivity picker = Robolectric.buildActivity(GroupListActivity.class, new Intent()).setup().get();
		ListView groups = (ListView) picker.findViewById(R.id.tab_group_list);
		groups.measure(0, 0);
		// Rows are only created after layout, so without this step getChildAt(2) has no row to
		// return.
		groups.layout(0, 0, 720, 1000);
		assertEquals("Work", ((TextView) groups.getChildAt(2).findViewById(R.id.group_title)).getText().toString());
		assertEquals("1", ((TextView) groups.getChildAt(2).findViewById(R.id.group_summary)).getText().toString());

		// The click passes position 2 and id 0, so the returned id is expected to come from the
		// row's data rather than from the list item id.
		groups.performItemClick(groups.getChildAt(2), 2, 0);

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The default of -1 makes a result with no GroupId extra fail the check.
		assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("GroupId", -1));
	}
}
