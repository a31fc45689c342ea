/*
 * Renders each row of a contacts-groups cursor as a two-line item showing the group title and its
 * summary-with-phones value. newView inflates the row layout once and caches its two text views
 * and two column indexes in a holder stored as the view's tag. bindView then reads that holder for
 * every row it fills, so newView must have run on a view before bindView can bind it.
 */
package com.mb.contactlist.grouppicker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mb.swipedial.R;
import com.mb.utils.Contact_ViewHolder;
import com.mb.utils.Utils;

public class GroupCursorAdapter extends CursorAdapter {

    private final LayoutInflater iInflater;
    private Context iContext;
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    Cursor cursor;
    boolean IsScrolling = false;

    Boolean SortBySurname = false;
    Boolean ShowAllContacts = false;

    SharedPreferences prefs;

    public GroupCursorAdapter(Context context, Cursor c) {
        super(context, c);

        iInflater = LayoutInflater.from(context);
        this.iContext = context;
        this.cursor = c;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read once here; later changes to the preference are not seen by an existing adapter.
        SortBySurname = prefs.getBoolean("pref_sort_by_surname", false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Contact_ViewHolder holder = (Contact_ViewHolder) view.getTag();
        holder.group_title.setText(cursor.getString(holder.group_titleIndex));
        // The view's context is cast to Activity, so rows must be inflated under an Activity
        // context; GroupListActivity passes itself.
        Utils.SetContactTextColor(holder.group_title, (Activity) view.getContext());
        holder.group_summary.setText(cursor.getString(holder.group_summaryIndex));
        Utils.SetContactTextColor(holder.group_summary, (Activity) view.getContext());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = iInflater.inflate(R.layout.listview_detail_tab_groups_list, parent, false);

        // Creates a ViewHolder and store references to the two children views
        // we want to bind data to.
        Contact_ViewHolder holder = new Contact_ViewHolder();
        holder.group_title = (TextView) view.findViewById(R.id.group_title);
        holder.group_summary = (TextView) view.findViewById(R.id.group_summary);

        // Indexes are looked up once per inflated row and reused by bindView, so a cursor swapped
        // in later must keep the same column layout.
        holder.group_titleIndex = cursor.getColumnIndexOrThrow(ContactsContract.Groups.TITLE);
        holder.group_summaryIndex = cursor.getColumnIndexOrThrow(ContactsContract.Groups.SUMMARY_WITH_PHONES);

        view.setTag(holder);

        return view;
    }


}
