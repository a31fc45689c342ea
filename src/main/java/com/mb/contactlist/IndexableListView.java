package com.mb.contactlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The contacts list. With the fast index on, the adapter's section letters are drawn in a bar
 * along the right edge, one slot each from top to bottom, and touching or dragging along that bar
 * jumps the list to the first row of the letter under the finger. The adapter must be a
 * SectionIndexer (ContactCursorAdapter is); otherwise the list behaves as a plain ListView.
 */
public class IndexableListView extends ListView {

	private boolean mIndexEnabled = false;
	// True from a touch that started on the bar until that finger lifts.
	private boolean mIndexing = false;
	private final float mBarWidth;
	private final Paint mIndexPaint;

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mBarWidth = 24 * density;
		mIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Grey stays readable on both the black and the light list backgrounds.
		mIndexPaint.setColor(Color.GRAY);
		mIndexPaint.setTextAlign(Paint.Align.CENTER);
		mIndexPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Turns the fast scroller and the letter bar on or off together.
	 */
	public void setFastIndexEnabled(boolean enabled) {
		mIndexEnabled = enabled;
		setFastScrollEnabled(enabled);
		invalidate();
	}

	private Object[] getIndexSections() {
		ListAdapter adapter = getAdapter();
		if (!mIndexEnabled || !(adapter instanceof SectionIndexer)) return null;
		Object[] sections = ((SectionIndexer) adapter).getSections();
		if (sections == null || sections.length == 0) return null;
		return sections;
	}

	private boolean isOnIndexBar(float x) {
		return x >= getWidth() - mBarWidth;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Object[] sections = getIndexSections();
		if (sections == null) return;
		float slot = (float) getHeight() / sections.length;
		float x = getWidth() - mBarWidth / 2;
		// Centres each letter vertically in its slot.
		float offset = -(mIndexPaint.ascent() + mIndexPaint.descent()) / 2;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(String.valueOf(sections[i]), x, slot * i + slot / 2 + offset, mIndexPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the touch from the rows when it starts on the bar.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getIndexSections() != null && isOnIndexBar(ev.getX())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Object[] sections = getIndexSections();
		if (sections == null) {
			mIndexing = false;
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isOnIndexBar(ev.getX())) return super.onTouchEvent(ev);
			mIndexing = true;
			jumpToSection(sections, ev.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIndexing) return super.onTouchEvent(ev);
			jumpToSection(sections, ev.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIndexing) return super.onTouchEvent(ev);
			mIndexing = false;
			return true;
		}
		return mIndexing || super.onTouchEvent(ev);
	}

	/**
	 * The section is the slot under y, clamped to the first and last letter when the finger is
	 * dragged above or below the list.
	 */
	private void jumpToSection(Object[] sections, float y) {
		int section = (int) (y * sections.length / getHeight());
		if (section < 0) section = 0;
		if (section >= sections.length) section = sections.length - 1;
		setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
	}
}
