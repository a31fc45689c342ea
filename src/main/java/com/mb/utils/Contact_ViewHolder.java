/*
 * Holds view references and int positions for list rows on several screens: contact lists, the T9
 * search, recent calls, coverflow, the contact picker, favorites and contact groups. It has only
 * public fields, grouped by the screen whose prefix they carry, and no methods. Code outside this
 * class creates it, fills the fields and reads them back. Fields a screen does not use stay unset.
 */
package com.mb.utils;

import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Contact_ViewHolder {
	
    /** Contact Coverflow**/
	public int Position;
	/**
	 * Every int here starts at Java's default of 0, so an index that was never assigned cannot be
	 * told apart from a real 0. Whoever binds a row must set the fields it reads.
	 */
	public int ID_Index;
	public int LookupIndex;
	public int nameIndex;
	public int lookupKeyIndex;
	public int namealternativeIndex;
	public TextView name;
	public ImageView photo;
	
	

	/**
	 * The T9_ fields repeat the contact set and add phone number, label, type and data-row slots,
	 * because a T9 row shows one phone entry rather than a whole contact.
	 */
	public int T9_Position;
	public int T9_ID_Index;
	public int T9_LookupIndex;
	public int T9_nameIndex;
	public int T9_lookupKeyIndex;
	public int T9_contactPhone_Index;
	public int T9_phone_LabelIndex;
	public int T9_phone_typeIndex;
	public int T9_dataID_Index;
	public TextView T9_name;
	public ImageView T9_photo;
	public TextView T9_contactPhone;
	public TextView T9_phone_type;


	
	/** Recient Calls**/
	public ImageView Recient_photo;
	public TextView Recient_name;
	public TextView Recient_number;
	public TextView Recient_number_type;
	public TextView Recient_duration;
	public TextView Recient_date;
	public ImageView Recient_calltypephoto;
	/**
	 * Four more call-type icon slots are declared on one line, so a row can show up to five type
	 * icons, counting Recient_calltypephoto.
	 */
	public ImageView Recient_calltypephoto2, Recient_calltypephoto3, Recient_calltypephoto4, Recient_calltypephoto5;
	public ImageView Recient_divider;
	public ImageButton Recient_call_button;
	public ImageButton Recient_dash_div;
	public RelativeLayout Recient_call_clickarea;
	
	public int Recient_ID_Index;
	public int Recient_NUMBERIndex;
	public int Recient_DATEIndex;
	public int Recient_DURATIONIndex;
	public int Recient_TYPEIndex;
	public int Recient_CACHED_NAMEIndex;	
	public int Recient_CACHED_NUMBER_TYPEIndex;
	public int Recient_CACHED_NUMBER_LABELIndex;
	public int Recient_Position;
	/**
	 * This is kept apart from Recient_Position, so a row can record two separate int positions.
	 */
	public int Recient_LoaderPosition;
	
	
	
		
	/** Coverflow**/
	
	public ImageView Coverflow_photo;
	public TextView Coverflow_name;
	public TextView Coverflow_number;
	public TextView Coverflow_status;
	public TextView Coverflow_numbertype;
	public int Coverflow_Position;
	public int Coverflow_IDIndex;
	public int Coverflow_StatusUpdates_Index;
	public int Coverflow_DISPLAY_NAME_Index;
	public int Coverflow_ALTERNATIVE_DISPLAY_NAME_Index;
	public int Coverflow_LookupKey;
	public ImageView Coverflow_contact_button;
	
	/** Contact Picker***/
	public TextView contact_pick_number;
	public TextView contact_pick_type;
	public ImageView Contactpicker_Photo;
	public CheckBox default_contact_number;
	
	
	/** Favorites***/
	public ImageView Favorites_photo;
	public TextView Favorites_name;
	public TextView Favorites_number;
	public TextView Favorites_status;
	public TextView Favorites_numbertype;
	public int Favorites_Position;
	public int Favorites_IDIndex;
	public int Favorites_StatusUpdates_Index;
	public int Favorites_DISPLAY_NAME_Index;
	public int Favorites_ALTERNATIVE_DISPLAY_NAME_Index;
	public int Favorites_LookupKey;
	public ImageView Favorites_contact_button;
	/**
	 * A bitmap stored here stays reachable for as long as the holder does, even after the row
	 * shows a different contact.
	 */
	public Bitmap Favorites_photo_cache;

	
	/** Contacts Groups***/
	
	public int group_Position;
	public int group_IDIndex;
	public int group_titleIndex;
	public TextView group_title;
	public int group_summaryIndex;
	public TextView group_summary;
	public int group_notesIndex;
	public TextView group_notes;
	
}
