/*
 * Lets the user pick a contacts group and returns its id and title to the caller with RESULT_OK,
 * as the "GroupId" and "GroupName" extras of the launching intent. onCreate loads the layout, then
 * BindDataSource queries the groups summary, puts an extra header row above the groups and wires
 * the click handler that sets the result and finishes. The header row and the back button both
 * yield id 0 with an empty name. The groups cursor lives as long as the activity and is closed in
 * onDestroy.
 */
package com.mb.contactlist.grouppicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mb.swipedial.R;
import com.mb.utils.Utils;

public class GroupListActivity extends Activity {

    ListView lst;
    SharedPreferences prefs;
    GroupCursorAdapter adapter2;
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    Boolean ShowAllContacts = false;

    protected ImageButton imageButtonsearch;
    protected EditText inputSearch;
    protected Button inputSearch_clear_button;
    protected LinearLayout searchlayout;

    protected ImageButton imageButtonadd_contacts;

    boolean keyDel = false;
    boolean Tried = false;

    public Activity newInstance(Context context) {
        return new GroupListActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_grouplist);
        lst = (ListView) findViewById(R.id.tab_group_list);

        BindDataSource();

    }

    @Override
    public void onBackPressed() {
        // Back gives the same RESULT_OK, 0 and empty name as tapping the header, so the caller
        // cannot tell the two apart.
        Intent intent = getIntent();
        int group = 0;
        String groupName = "";
        intent.putExtra("GroupId", group);
        intent.putExtra("GroupName", groupName);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void BindDataSource() {

        // All columns of every group are requested, unfiltered and in the provider's default
        // order; the click handler later reads _ID and TITLE from this same cursor.
        final Cursor groupCur = getContentResolver().query(ContactsContract.Groups.CONTENT_SUMMARY_URI, null, null, null, null);

        // Now create an adapter we can use to display the people.
        if (groupCur != null) {

            adapter2 = new GroupCursorAdapter(
                    this,
                    groupCur
            );

            View header = getLayoutInflater().inflate(R.layout.listview_header_tab_groups_list_all, lst, false);
            // The header takes list position 0, so cursor row n appears at position n + 1; for
            // example a tap at position 3 reads cursor row 2.
            lst.addHeaderView(header);

            lst.setAdapter(adapter2);

            lst.setFastScrollEnabled(true);

            lst.setFastScrollAlwaysVisible(true);

            Utils.SetBackgroundPerfsOnList(lst, this);

            lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long rowid) {
                    Utils.vibrate(v.getContext());

                    Intent intent = getIntent();
                    int group = 0;
                    String groupName = "";

                    // A failing column read is only logged; whatever was assigned before it is
                    // still returned, with the rest left at 0 or empty.
                    try {
                        // The header row shifts the cursor rows by one
                        if (position > 0) {
                            groupCur.moveToPosition(position - 1);
                        }
                        group = groupCur.getInt(groupCur.getColumnIndexOrThrow(ContactsContract.Groups._ID));
                        groupName = groupCur.getString(groupCur.getColumnIndexOrThrow(ContactsContract.Groups.TITLE));
                    } catch (Exception ex) {
                        Log.d("GroupListActivity", ex.toString());
                    }

                    // For the header the cursor is not moved, so the reads above can hold some
                    // other row's values. The id and name are therefore forced back to 0 and "".
                    if (position == 0) {
                        group = 0;
                        groupName = "";
                    }

                    intent.putExtra("GroupId", group);
                    intent.putExtra("GroupName", groupName);

                    setResult(RESULT_OK, intent);
                    finish();

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter's cursor is the groups query's; nothing else closes it.
        if (adapter2 != null) {
            adapter2.getCursor().close();
        }
        super.onDestroy();
    }
}
