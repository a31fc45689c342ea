/*
 * Shows the device's contact groups as a pick list and returns the chosen one to the caller.
 * BindDataSource queries the groups summary provider and wraps the cursor in a GroupCursorAdapter
 * below an "all" header row. It also installs a click handler that puts the picked group's _id
 * into the launching intent as GroupId, sets that intent as the result and finishes. onDestroy
 * closes the cursor the adapter holds.
 */
package com.mb.grouppicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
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
	
	protected EditText inputSearch;
	protected Button 	inputSearch_clear_button;
	protected ImageButton  imageButtonsearch,imageButtonadd_contacts;
	protected LinearLayout searchlayout;
	
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
	
    SharedPreferences prefs ;
    
    Boolean ShowAllContacts = false;
  
    
    GroupCursorAdapter adapter2 ;


  
	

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
	





	public void BindDataSource(){
		final Cursor groupCur =  getContentResolver().query(ContactsContract.Groups.CONTENT_SUMMARY_URI,null,null,null,null);
		// A null cursor leaves the list with no adapter, header or click handler, so nothing can
		// be picked.
		if(groupCur != null){
			adapter2 = new GroupCursorAdapter(this, groupCur);


			final View header = getLayoutInflater().inflate(R.layout.listview_header_tab_groups_list_all, lst, false);
			// The header is added before setAdapter because older ListView versions reject
			// addHeaderView once an adapter is set.
			lst.addHeaderView(header);
				lst.setAdapter(adapter2);
			
        lst.setFastScrollEnabled(true);        
    	lst.setFastScrollAlwaysVisible(true);	
		Utils.SetBackgroundPerfsOnList(lst,this);

			lst.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View v, int position, long rowid)
				{
					Utils.vibrate(v.getContext());

					Intent intent = getIntent();
					// position 0 is the "all" header; group rows follow it
					int group = 0;
					// Example: tapping the third row (position 2) reads the _id of cursor row 1.
					// Tapping the header keeps group 0, and so does a position the cursor cannot
					// move to.
					if (position > 0 && groupCur.moveToPosition(position - 1)){
						group =groupCur.getInt(groupCur.getColumnIndexOrThrow("_id"));
					}

					intent.putExtra("GroupId", group);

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
