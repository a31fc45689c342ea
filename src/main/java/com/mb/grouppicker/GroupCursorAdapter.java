/*
 * Binds each row of a contact-groups cursor to a two-line list item showing the group's title and
 * its summ_phones value. newView inflates the row layout, finds the two TextViews and the two
 * column indexes once, and stores them in a Contact_ViewHolder tag. bindView then reuses that
 * holder each time the view is recycled for another row. The constructor also reads the
 * pref_sort_by_surname preference.
 */
package com.mb.grouppicker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mb.swipedial.R;
import com.mb.utils.Contact_ViewHolder;
import com.mb.utils.Utils;

public class GroupCursorAdapter extends CursorAdapter {
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    boolean IsScrolling=false;
    
    
    Boolean SortBySurname = false;
    Boolean ShowAllContacts = false;
    
    private final LayoutInflater iInflater;
    private Context iContext;
    
    SharedPreferences prefs;
 	
    Cursor cursor;

    public GroupCursorAdapter(Context context, Cursor c) {

 
        super(context, c);
     
        iInflater = LayoutInflater.from(context);
        iContext = context;
        cursor = c;
        prefs = PreferenceManager.getDefaultSharedPreferences(iContext);
        
        // Get SortBySurname
        SortBySurname = prefs.getBoolean("pref_sort_by_surname", false);

        
      
    }
     @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag is set only in newView, so every view passed here must have been created by this
        // adapter.
        Contact_ViewHolder holder = (Contact_ViewHolder) view.getTag();



		 holder.group_title.setText(cursor.getString(holder.group_titleIndex));
		 // The cast needs the adapter to be built with an Activity context, because the inflater
		 // hands that context to every view it inflates.
		 Utils.SetContactTextColor( holder.group_title,(Activity) view.getContext());

		 holder.group_summary.setText(cursor.getString(holder.group_summaryIndex));
		 Utils.SetContactTextColor( holder.group_summary,(Activity) view.getContext());

    }

  
    
    
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
    	
    	
		
    	final View view = iInflater.inflate(R.layout.listview_detail_tab_groups_list, parent, false);
    	Contact_ViewHolder holder = new Contact_ViewHolder();
    	
    	
    	
        holder.group_title= (TextView) view.findViewById(R.id.group_title);
        holder.group_summary= (TextView) view.findViewById(R.id.group_summary);




		// Throws IllegalArgumentException if the cursor has no title or summ_phones column. The
		// indexes are cached once per view, which assumes every cursor this adapter receives has
		// the same columns.
		holder.group_titleIndex = cursor.getColumnIndexOrThrow("title");
		holder.group_summaryIndex = cursor.getColumnIndexOrThrow("summ_phones");

        
    	view.setTag(holder);
    	
    	return view;	
    }

}
