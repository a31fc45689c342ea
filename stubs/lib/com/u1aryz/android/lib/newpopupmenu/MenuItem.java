// Stand-in for the outside library NewPopupMenu (com.u1aryz.android.lib.newpopupmenu.MenuItem):
// only the members this app calls. Written from the app's callers, not from the library's code.
package com.u1aryz.android.lib.newpopupmenu;

import android.graphics.drawable.Drawable;

/** One entry of a {@link PopupMenu}: the caller's id, a string resource and an optional icon. */
public class MenuItem {

	final int mItemId;
	final int mTitleRes;
	Drawable mIcon;

	MenuItem(int itemId, int titleRes) {
		mItemId = itemId;
		mTitleRes = titleRes;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	public int getItemId() {
		return mItemId;
	}
}
