package com.mb.recients;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.widget.ListView;

import com.mb.swipedial.R;
import com.mb.utils.Utils;
import com.mb.viewpager.ViewPagerStyle1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.HostProvider;
import host.Start;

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
		assertEquals(10, recent.getAdapter().getCount());
		Cursor unread = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
				CallLog.Calls.NEW + " = 1 OR " + CallLog.Calls.IS_READ + " = 0", null, null);
		assertEquals(0, unread.getCount());
		unread.close();
	}
}
