/*
 * Checks the favourites page of the main pager activity. It checks that the starred contact is
 * listed, that a tap calls it, that its picture fits inside its button, and that the page rebuilds
 * its list after the activity is restored from saved state with the class's static context
 * cleared. setUp launches a fresh activity for every test, and favourites() returns the page's
 * list after forcing a layout so that its rows exist.
 */
package com.mb.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mb.contactlist.LayoutContactListTest;
import com.mb.swipedial.R;
import com.mb.utils.Utils;
import com.mb.viewpager.ViewPagerStyle1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.HostProvider;
import host.Start;

@RunWith(RobolectricTestRunner.class)
public class LayoutFavoritesTest {

	ViewPagerStyle1Activity activity;

	@Before
	public void setUp() throws Exception {
		Utils.prefs = null;
		HostProvider.install();
		activity = Robolectric.buildActivity(ViewPagerStyle1Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Start.settle();
	}

	AbsListView favourites() {
		// The list is handed to the contact-list test helper for layout before it is returned, so
		// callers can read child rows at once.
		return LayoutContactListTest.laidOut((AbsListView) activity.findViewById(R.id.tab_favorites_list));
	}

	@Test
	public void theContactButtonShowsItsWholePicture() {
		AbsListView favourites = favourites();
		assertEquals(1, favourites.getCount());
		ImageView button = (ImageView) favourites.getChildAt(0).findViewById(R.id.favorites_contact_button);

		// The drawable's bounds are mapped through the button's image matrix to find where the
		// picture is drawn. Each edge must then lie inside the button's area less its padding, so
		// no part of the picture is cut off.
		RectF picture = new RectF(button.getDrawable().getBounds());
		button.getImageMatrix().mapRect(picture);
		assertTrue(picture.left >= 0 && picture.top >= 0);
		assertTrue(picture.right <= button.getWidth() - button.getPaddingLeft() - button.getPaddingRight());
		assertTrue(picture.bottom <= button.getHeight() - button.getPaddingTop() - button.getPaddingBottom());
	}

	@Test
	public void withTheFavouritesTabSetToNoneItsPageIsRestoredInANewProcess() throws Exception {
		// A second activity is built apart from the one from setUp, so its lifecycle can be driven
		// to save and destroy.
		ActivityController<ViewPagerStyle1Activity> controller = Robolectric.buildActivity(ViewPagerStyle1Activity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		Start.settle();
		// The preference is written on the activity from setUp, which shares the default
		// preferences with the second activity.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_tab1", "None").commit();
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved).pause().stop().destroy();
		// The static context is cleared by hand so that the restore runs as it would in a new
		// process.
		LayoutFavorites.context = null; // a new process starts with no statics

		activity = Robolectric.buildActivity(ViewPagerStyle1Activity.class, new Intent(Intent.ACTION_MAIN)).setup(saved).get();
		Start.settle();
		// After restoring from the saved bundle, the favourites list must still show its one
		// starred contact.
		assertEquals(1, favourites().getCount());
	}

	@Test
	public void theStarredContactsAreListedAndATapCallsOne() throws Exception {
		AbsListView favourites = favourites();
		assertEquals(1, favourites.getCount());
		assertEquals("Carlos Diaz", ((TextView) favourites.getChildAt(0).findViewById(R.id.favorites_contact_name)).getText().toString());

		// The shared tap helper is used so that the call is recorded for called() to read.
		LayoutContactListTest.tap(favourites, 0);
		assertEquals("6465550110", LayoutContactListTest.called(activity));
	}
}
