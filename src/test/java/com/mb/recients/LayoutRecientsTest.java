package com.mb.recients;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.swipedial.R;
import com.mb.utils.Utils;
import com.mb.viewpager.ViewPagerStyle1Activity;
import com.u1aryz.android.lib.newpopupmenu.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

	@Test
	public void callerDetailsFromTheLongPressMenuCountTheCallerCalls() throws Exception {
		ViewPagerStyle1Activity activity = Robolectric.buildActivity(ViewPagerStyle1Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Start.settle();
		ShadowDialog.getLatestDialog().dismiss();
		ListView recent = (ListView) activity.findViewById(R.id.tab_recient_list);
		recent.measure(0, 0);
		recent.layout(0, 0, 720, 2000);

		recent.getChildAt(0).performLongClick();
		choose(7);

		View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("Carlos Diaz", ((TextView) details.findViewById(R.id.contact_details_contact_name)).getText().toString());
		assertEquals("2", ((TextView) details.findViewById(R.id.text_numberofcalls_in)).getText().toString());
	}

	/** Chooses the item with that id on the long-press popup that is showing. */
	public static void choose(int itemId) throws InterruptedException {
		ListView menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int position = 0; position < menu.getCount(); position++) {
			if (((MenuItem) menu.getItemAtPosition(position)).getItemId() == itemId)
				menu.performItemClick(null, position, position);
		}
		Start.settle();
	}

	public static ListView findList(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null)
					return list;
			}
		return null;
	}
}
