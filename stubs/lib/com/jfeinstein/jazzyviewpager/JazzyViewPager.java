// Stand-in for the outside library JazzyViewPager (com.jfeinstein.jazzyviewpager): only the
// members this app calls. Written from the app's callers (ViewPagerStyle1Activity,
// ViewPagerAdapter), not from the library's code.
package com.jfeinstein.jazzyviewpager;

import java.util.HashMap;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that moves its pages with one of the {@link TransitionEffect}s while swiping.
 * Inflated from the layout "main" (id viewPager).
 */
public class JazzyViewPager extends ViewPager {

	/** The stored preference pref_transitioneffect names one of these (read through valueOf). */
	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut,
		RotateUp, RotateDown, Accordion
	}

	/** The page object the adapter made for each position (see ViewPagerAdapter.instantiateItem). */
	private final HashMap<Integer, Object> mObjects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(final TransitionEffect effect) {
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				transform(page, position, effect);
			}
		});
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjects.put(Integer.valueOf(position), obj);
	}

	/**
	 * Sets the page's properties from its position: 0 is the page in view, -1 one page width to
	 * the left, 1 one page width to the right. Every call starts from the untransformed page, so a
	 * page that has left the screen, or the Standard effect, keeps no transform.
	 */
	private static void transform(View page, float position, TransitionEffect effect) {
		float width = page.getWidth();
		float height = page.getHeight();
		page.setTranslationX(0f);
		page.setRotation(0f);
		page.setRotationX(0f);
		page.setRotationY(0f);
		page.setScaleX(1f);
		page.setScaleY(1f);
		page.setAlpha(1f);
		page.setPivotX(width / 2f);
		page.setPivotY(height / 2f);
		if (position <= -1f || position >= 1f)
			return;
		float offset = Math.abs(position);
		switch (effect) {
		case Standard:
			break;
		case Tablet:
			// turns about its vertical middle line
			page.setRotationY(30f * position);
			break;
		case CubeIn:
			// the pages are the inner faces of a cube, hinged on their shared edge
			page.setPivotX(position < 0f ? width : 0f);
			page.setRotationY(-90f * position);
			break;
		case CubeOut:
			// the pages are the outer faces of a cube, hinged on their shared edge
			page.setPivotX(position < 0f ? width : 0f);
			page.setRotationY(90f * position);
			break;
		case FlipHorizontal:
			// both pages stay in place and turn about the vertical middle line; the front half of
			// the turn shows the page
			page.setTranslationX(-width * position);
			page.setRotationY(180f * position);
			page.setAlpha(offset < 0.5f ? 1f : 0f);
			break;
		case FlipVertical:
			// the same about the horizontal middle line
			page.setTranslationX(-width * position);
			page.setRotationX(180f * position);
			page.setAlpha(offset < 0.5f ? 1f : 0f);
			break;
		case Stack:
			// the page on the left stays in place; the next one slides over it
			if (position < 0f)
				page.setTranslationX(-width * position);
			break;
		case ZoomIn:
			// pages beside the current one are larger and fade as they move away
			page.setScaleX(1f + offset);
			page.setScaleY(1f + offset);
			page.setAlpha(1f - offset);
			break;
		case ZoomOut:
			// pages beside the current one shrink and fade as they move away
			page.setScaleX(1f - 0.5f * offset);
			page.setScaleY(1f - 0.5f * offset);
			page.setAlpha(1f - 0.5f * offset);
			break;
		case RotateUp:
			// swings about the middle of its top edge
			page.setPivotY(0f);
			page.setRotation(-15f * position);
			break;
		case RotateDown:
			// swings about the middle of its bottom edge
			page.setPivotY(height);
			page.setRotation(15f * position);
			break;
		case Accordion:
			// each page is squeezed towards its far edge, so the two pages together fill the
			// screen
			page.setPivotX(position < 0f ? width : 0f);
			page.setScaleX(1f - offset);
			break;
		}
	}
}
