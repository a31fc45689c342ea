package com.mb.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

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
		AbsListView favourites = (AbsListView) activity.findViewById(R.id.tab_favorites_list);
		favourites.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
		favourites.layout(0, 0, 720, 2000);
		return favourites;
	}

	@Test
	public void theContactButtonShowsItsWholePicture() {
		AbsListView favourites = favourites();
		assertEquals(1, favourites.getCount());
		ImageView button = (ImageView) favourites.getChildAt(0).findViewById(R.id.favorites_contact_button);

		RectF picture = new RectF(button.getDrawable().getBounds());
		button.getImageMatrix().mapRect(picture);
		assertTrue(picture.left >= 0 && picture.top >= 0);
		assertTrue(picture.right <= button.getWidth() - button.getPaddingLeft() - button.getPaddingRight());
		assertTrue(picture.bottom <= button.getHeight() - button.getPaddingTop() - button.getPaddingBottom());
	}
}
