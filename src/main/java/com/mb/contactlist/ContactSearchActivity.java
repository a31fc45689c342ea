/*
 * Full-screen contact search: onCreate sets up the list with a ContactCursorAdapter and an empty
 * filter, then shows the search field and gives it focus. Each change in the query text filters
 * the adapter again, which runs its background query with the text as a name match.
 */
package com.mb.contactlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.mb.swipedial.R;

public class ContactSearchActivity extends Activity {
	ContactCursorAdapter Searchadapter ;
	SearchView myFilter ;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_contact_list);
		displayListView() ;
		// Must run after displayListView, which sets myFilter that this method focuses.
		toggleSearchmode(true);
	}
	
	public void ShowKeyboard()
	{

		   InputMethodManager imm = (InputMethodManager)getSystemService(        Context.INPUT_METHOD_SERVICE);
		   if (imm != null){
		   // toggleSoftInput switches the keyboard's visibility rather than always showing it.
		   imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		   }

	}	
	
	 public void toggleSearchmode(Boolean Show) {

		
		 LinearLayout  searchlayout = (LinearLayout) findViewById(R.id.searchlayout);
		 LinearLayout bar = (LinearLayout) findViewById(R.id.bar);
		 if (Show){
			 searchlayout.setVisibility(View.VISIBLE);
			 // The search row takes the full width, while the bar is made invisible with zero
			 // height so it takes no space.
			 searchlayout.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT));
			 bar.setVisibility(View.INVISIBLE);
			 bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0 ));
			 myFilter.requestFocus();
		     myFilter.setFocusable(true);
			 myFilter.setFocusableInTouchMode(true);
		     

		 }

	}

	 
	private void displayListView() {
		 ListView listView = (ListView) findViewById(R.id.tab_contact_list);
		 // The adapter starts with no cursor and no section string; the filter("") call below
		 // loads the first cursor through runQueryOnBackgroundThread.
		 Searchadapter = new ContactCursorAdapter(ContactSearchActivity.this, null,null, listView );
		  listView.setAdapter(Searchadapter);
		  listView.setTextFilterEnabled(true);
		 
		  // An empty constraint selects all visible contacts with a phone number.
		  Searchadapter.getFilter().filter("");
		  
		  myFilter =  (SearchView)findViewById(R.id.inputSearch);
	    
	  		myFilter.setOnClickListener(new View.OnClickListener()
		  {
					
					@Override
					public void onClick(View v) {
						myFilter.requestFocus();
						ShowKeyboard() ;
						
					} 
		  });
	        // filter the list as the query text changes
	  		myFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String text) {
                    Searchadapter.getFilter().filter(text);
                    // Returning false leaves SearchView to apply its default handling as well.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            });
		
	    
	}
}
