/*
 * Binds rows of a contacts cursor into either square grid cells or list rows, depending on a
 * preference read once at construction. newView inflates the layout and fills a Contact_ViewHolder
 * with the child views and the cursor's column indexes. bindView then reads each row through those
 * cached indexes, fills the name, and starts two background tasks: one for the primary number and
 * one for the photo. Each bind also reinstalls item click and long-click listeners on whichever
 * GridView or ListView was passed in, so those listeners hold the cursor of the latest bind.
 */
package com.mb.favorites;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mb.contactpicker.ContactPickerDialog;
import com.mb.swipedial.R;
import com.mb.utils.Contact_ViewHolder;
import com.mb.utils.DB;
import com.mb.utils.ImageLoadTask;
import com.mb.utils.Utils;
import com.mb.viewpager.StartPhoneCall;
import com.u1aryz.android.lib.newpopupmenu.MenuItem;
import com.u1aryz.android.lib.newpopupmenu.PopupMenu;

import java.util.Date;

public class FavoritesListCursorAdapter extends CursorAdapter {
	
	
    private final LayoutInflater iInflater;	
	private Context iContext;
	GridView mGlst;
	ListView mLst;
	int size = 177;
	int columns = 2;
	Date then;
	Date now;
	/**
	 * Null until LoadSettings runs; both constructors call it, so newView and bindView can unbox
	 * it.
	 */
	Boolean grid;
	RelativeLayout.LayoutParams layoutParams;
	/**
	 * Screen width divided by the column count, e.g. 1080 px over 2 columns gives 540; it is used
	 * as both sides of a grid photo and passed to ImageLoadTask.
	 */
	int cellWidth;
	Boolean SortBySurname = false;
	boolean debug = Utils.debug;
	
	/**
	 * Grid variant: only mGlst is set, so setOnClicks puts the click and long-click listeners on
	 * the grid and skips the list.
	 */
	public FavoritesListCursorAdapter(Context context, Cursor c, GridView gLst) {
		super(context, c);
		 this.iInflater = LayoutInflater.from(context);
		 iContext = context;
		 mGlst=gLst;
		 LoadSettings();
	}
	/**
	 * List variant: only mLst is set, so only a plain item click listener is installed and the
	 * long-press popup menu is not offered.
	 */
	public FavoritesListCursorAdapter(Context context, Cursor c, ListView Lst) {
		super(context, c);
		 this.iInflater = LayoutInflater.from(context);
		 iContext = context;
		 mLst=Lst;
		 LoadSettings();
	}
	/**
	 * Reads layout settings once, so later preference changes take effect only when a new adapter
	 * is built. The column preference is stored as a string and must parse to a positive integer,
	 * because parseInt throws on other text and the screen width is divided by it.
	 */
	public void LoadSettings(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(iContext);
		grid = prefs.getBoolean("pref_fav_use_grid_or_list",true);
		String s_columns=prefs.getString("pref_dialer_favourites_rows", "2");		
		columns = Integer.parseInt(s_columns);
		DisplayMetrics metrics = iContext.getResources().getDisplayMetrics();
		cellWidth = metrics.widthPixels / columns;
		// A single square params object shared by every grid photo view this adapter binds.
		layoutParams = new RelativeLayout.LayoutParams(cellWidth,	cellWidth);
		SortBySurname = prefs.getBoolean("pref_sort_by_surname",false);
	}
	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		
		if (debug) then = new Date();
		// The holder and its column indexes come from newView, which must have run on this view
		// first.
		final Contact_ViewHolder holder = (Contact_ViewHolder) view.getTag();
		int nameindex = holder.Favorites_DISPLAY_NAME_Index;
		
		// Reads the alternative display name column instead of the primary one when the
		// surname-sort preference is on.
		if (SortBySurname) nameindex = holder.Favorites_ALTERNATIVE_DISPLAY_NAME_Index;

		final long coId = cursor.getLong(holder.Favorites_IDIndex);
		final String Fav_name = cursor.getString(nameindex); 
		final String Fav_LookupKey = cursor.getString(holder.Favorites_LookupKey);
		final Uri phContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, coId);
		holder.Favorites_name.setText(Fav_name);
		Utils.SetFavoriteTextColor(holder.Favorites_name,(Activity) view.getContext());
		Utils.SetFavoriteTextHighLightColor(holder.Favorites_number,(Activity) view.getContext());
		// Clears the number and type before the async lookup, so a recycled view does not keep
		// showing the previous contact's number while the new one loads.
		holder.Favorites_number.setText("");
		holder.Favorites_numbertype.setText("");
		// The tag is the contact id as text. PhoneDbLoadTask compares against it on completion and
		// drops its result if the view has since been rebound to another contact, so the tag must
		// be set before the task starts.
		holder.Favorites_number.setTag(String.valueOf(coId));
		new PhoneDbLoadTask((Activity) view.getContext(), coId,Fav_LookupKey, holder.Favorites_number,holder.Favorites_numbertype).execute();
		Utils.SetFavoriteTextHighLightColor(holder.Favorites_numbertype,(Activity) view.getContext());
		
		// Opens ContactPickerDialog in edit mode for this contact's lookup key and id, with
		// DialAfter set. The view's context must be an Activity, both for the cast and for the
		// fragment manager.
		holder.Favorites_contact_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.vibrate(v.getContext());
				ContactPickerDialog contactpick  =  new ContactPickerDialog();
				Activity host = (Activity)v.getContext();
				contactpick.activity = host;
				contactpick.HostingActivity = "FavoritesListCursorAdapter";
				contactpick.EditMode = true;
				contactpick.DialAfter = true;
				contactpick.lookupKey = Fav_LookupKey;
				contactpick.ContactID = coId;
				contactpick.show(host.getFragmentManager(), "");
			}
		});	
		// Resets to the placeholder before the async photo load, for the same recycling reason as
		// the number fields.
		holder.Favorites_photo.setImageResource(R.drawable.ic_contact_picture_holo_dark);
		holder.Favorites_Position = cursor.getPosition();
		// In grid mode the photo is forced to a cellWidth square; list mode keeps the layout's own
		// size.
		if (grid) holder.Favorites_photo.setLayoutParams(layoutParams);
		// Tags the photo with "Favorites" followed by the contact URI, set before ImageLoadTask
		// starts on the same view.
		holder.Favorites_photo.setTag("Favorites" + phContactUri.toString());
		new ImageLoadTask((Activity)view.getContext(),cursor.getPosition(),holder,phContactUri,holder.Favorites_photo,2, cellWidth).execute();
		// Only list rows get a photo tap, which hands the contact URI to editcontact; grid cells
		// rely on the grid's item listeners instead.
		if (!grid){
			size = 96;
			holder.Favorites_photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.vibrate(v.getContext());
					StartPhoneCall Dialer = new StartPhoneCall();
					Dialer.editcontact(v.getContext(), phContactUri);
				}
			});
		}
		
		// Elapsed time is measured from the start of this bind; then is set only when debug is on,
		// which this block also requires.
		if (debug){
			now = new Date();
			Long difference=now.getTime()-then.getTime();
			Log.d("Timing", "LayoutFavorites:bindView ms:" + difference + " : ");
		}
		
		// Runs on every bind, each time creating new listener objects that capture this cursor;
		// the listeners from the last bind are the ones in effect.
		setOnClicks(cursor);

	}
	/**
	 * Each listener reads its row by adapter position from the captured cursor. A list gets a
	 * click listener only; a grid gets a click listener plus a long-press popup menu.
	 */
	public void setOnClicks(final Cursor cursor){
	 	if (mLst!=null) mLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long rowid) {
				Utils.vibrate(v.getContext());
				// Dials the tapped row by position, with the same arguments as the grid click
				// below.
				DB.CheckAndDial((Activity)v.getContext(), cursor,position,false,true);				
			}
		});
	 	if (mGlst!=null){
	 		
	 		mGlst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View v, int position, long rowid) {
					Utils.vibrate(v.getContext());
					DB.CheckAndDial((Activity)v.getContext(), cursor,position,false,true);	
				}
			});
	 		
	 		mGlst.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View v, final int index, long id){
					Utils.vibrate(v.getContext());
					String ContactName = "";
					PopupMenu menu = new PopupMenu(v.getContext());
					// Moves the shared cursor to the pressed row before reading the name; the menu
					// actions below also address the row by this index.
					cursor.moveToPosition(index);
					ContactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// A missing display name falls back to the unknown_caller string, so the
					// header reads the favorite_actions_for text, a space, then that fallback.
					if (ContactName==null) {ContactName = iContext.getResources().getString(R.string.unknown_caller);}                		
					menu.setHeaderTitle(new StringBuilder().append(iContext.getResources().getString(R.string.favorite_actions_for)).append(" ").
							                                append(ContactName).toString());                    
   					//Item Click Listener
					menu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {
        				@Override
        				public void onItemSelected(MenuItem item) {
        					Utils.vibrate(iContext);
        					// Item ids are the first argument of menu.add below: 0 call, 1 video
        					// call, 2 text, 3 edit, 4 favorite toggle. The two dial cases differ
        					// only in the third argument.
        					switch (item.getItemId())
        	        		{
        					//call button
        					case 0:	DB.CheckAndDial((Activity)iContext, cursor,index,false,false);
        							break;
        							//Video button
        					case 1:	DB.CheckAndDial((Activity)iContext, cursor,index,true,false);
        							break;
        					case 2:	DB.CheckAndText(iContext, cursor,index);
        							break;
        					case 3:												
        							StartPhoneCall Dialer = new StartPhoneCall();
        							Dialer.editcontact(iContext, DB.GetURI(iContext, cursor,index));
									break;
							// Toggles the starred flag; the label for id 4 was chosen from the
							// starred state at the time the menu was built.
							case 4:		DB.ToggleFavoriteByContactID(iContext, DB.GetCoID( iContext,cursor,index));
									break;
					    	}											                   							                   	        			
        				}
        			});                    
					
					menu.add(0, R.string.call_contact).setIcon(iContext.getResources().getDrawable(R.drawable.badge_action_call));										
					menu.add(1, R.string.video_call_contact).setIcon(iContext.getResources().getDrawable(R.drawable.ic_groups_holo_dark));
					menu.add(2, R.string.sms_contact).setIcon(iContext.getResources().getDrawable(R.drawable.badge_action_sms));
					menu.add(3, R.string.edit_contact).setIcon(iContext.getResources().getDrawable(R.drawable.ic_contacts_holo_dark));
					
					// Checks the current starred state so id 4 reads remove or set; e.g. an
					// already starred contact shows remove_from_favorite.
					if (DB.CheckFavoriteByContactID(iContext,DB.GetCoID(iContext,cursor,index))) {
                		menu.add(4, R.string.remove_from_favorite).setIcon(iContext.getResources().getDrawable(R.drawable.rating_not_important));
                	}else{
                		menu.add(4, R.string.set_as_favorite).setIcon(iContext.getResources().getDrawable(R.drawable.ic_action_star));                		
                	}
					
					menu.show(v);
				// Returning true consumes the long press, so the grid does not also fire its item
				// click.
				return true;
				}
	 		});
	 	}
	}
	
	/**
	 * Picks the grid or list layout by the setting loaded at construction, and caches child views
	 * and column indexes so bindView does no lookups.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
		View view;
		if (grid){
		view = iInflater.inflate(R.layout.gridview_detail_tab_favorites_list, viewgroup, false);
		}
		else{
		view = iInflater.inflate(R.layout.listview_detail_tab_favorites_list, viewgroup, false);
		}
		Contact_ViewHolder holder = new Contact_ViewHolder();
		holder.Favorites_name =	(TextView)view.findViewById(R.id.favorites_contact_name);
		holder.Favorites_contact_button = (ImageView)view.findViewById(R.id.favorites_contact_button);
		holder.Favorites_numbertype =	(TextView) view.findViewById(R.id.favorites_phone_number_type);        
		holder.Favorites_number =	(TextView)view.findViewById(R.id.favorites_contact_number);            
		holder.Favorites_photo =(ImageView)view.findViewById(R.id.favorites_contact_photo);			          
		
		// With a column count other than 2 in grid mode, the name, number, type, button, divider
		// and footer are hidden, leaving only the photo; INVISIBLE keeps their space in the
		// layout.
		if (columns != 2) {
			if (grid){				
				ImageView dashed_divider = (ImageView)view.findViewById(R.id.dashed_divider);
				ImageView favorites_contact_footer = (ImageView)view.findViewById(R.id.favorites_contact_footer);
				holder.Favorites_name.setVisibility(View.INVISIBLE);	
				holder.Favorites_contact_button.setVisibility(View.INVISIBLE);	
				holder.Favorites_number.setVisibility(View.INVISIBLE);	
				holder.Favorites_numbertype.setVisibility(View.INVISIBLE);
				dashed_divider.setVisibility(View.INVISIBLE);
				favorites_contact_footer.setVisibility(View.INVISIBLE);
			}
		}
		// Column indexes are read once per inflated view and reused on every later bind of it.
		holder.Favorites_IDIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
		holder.Favorites_LookupKey= cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
		holder.Favorites_DISPLAY_NAME_Index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		holder.Favorites_ALTERNATIVE_DISPLAY_NAME_Index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE);		
		view.setTag(holder);
		return view;
	}
	



}
