// Stand-in for the outside library NewPopupMenu (com.u1aryz.android.lib.newpopupmenu.PopupMenu):
// only the members this app calls. Written from the app's callers, not from the library's code.
package com.u1aryz.android.lib.newpopupmenu;

import java.util.ArrayList;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A long-press menu: a dialog with the header title above a list of the added items, each with
 * its icon and title. Choosing an item hands it to the listener and closes the dialog.
 */
public class PopupMenu {

	public interface OnItemSelectedListener {
		void onItemSelected(MenuItem item);
	}

	private final Context mContext;
	private final ArrayList<MenuItem> mItems = new ArrayList<MenuItem>();
	private String mHeaderTitle;
	private OnItemSelectedListener mListener;

	public PopupMenu(Context context) {
		mContext = context;
	}

	public void setHeaderTitle(String title) {
		mHeaderTitle = title;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	/** Adds an item with the caller's id and the title from the string resource titleRes. */
	public MenuItem add(int itemId, int titleRes) {
		MenuItem item = new MenuItem(itemId, titleRes);
		mItems.add(item);
		return item;
	}

	/** Opens the menu for the view that was pressed; it shows as a dialog over that screen. */
	public void show(View anchor) {
		final Dialog dialog = new Dialog(anchor.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final float density = mContext.getResources().getDisplayMetrics().density;
		final int padding = (int) (12 * density);

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);

		if (mHeaderTitle != null) {
			TextView header = new TextView(mContext);
			header.setText(mHeaderTitle);
			header.setTextSize(20);
			header.setTypeface(Typeface.DEFAULT_BOLD);
			header.setPadding(padding, padding, padding, padding);
			layout.addView(header);
		}

		ListView list = new ListView(mContext);
		list.setAdapter(new ArrayAdapter<MenuItem>(mContext, 0, mItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MenuItem item = getItem(position);
				TextView row = convertView instanceof TextView ? (TextView) convertView
						: new TextView(mContext);
				row.setText(item.mTitleRes);
				row.setTextSize(18);
				row.setPadding(padding, padding, padding, padding);
				row.setCompoundDrawablePadding(padding);
				if (item.mIcon != null) {
					int size = (int) (32 * density);
					item.mIcon.setBounds(0, 0, size, size);
				}
				row.setCompoundDrawables(item.mIcon, null, null, null);
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				if (mListener != null)
					mListener.onItemSelected(mItems.get(position));
			}
		});
		layout.addView(list);

		dialog.setContentView(layout);
		dialog.show();
	}
}
