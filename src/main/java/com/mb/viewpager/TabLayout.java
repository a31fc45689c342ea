/*
 * Reads four tab choices from preferences and builds one Fragment per visible tab, packing the
 * chosen tabs to the front so tabs set to "None" leave no gaps. The constructor falls back to a
 * fixed default layout when no tab is the dial pad. It then counts the non-"None" tabs into
 * totaltabs and runs setTab1 to setTab4 in that order. Each slot takes the first valid,
 * not-yet-used preference at or after its own position, through the shared used flags.
 * ViewPagerAdapter reads the fTab fields and totaltabs from here.
 */
package com.mb.viewpager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.mb.contactlist.LayoutContactList;
import com.mb.dialer.LayoutDialer;
import com.mb.favorites.LayoutFavorites;
import com.mb.recients.LayoutRecients;

public class TabLayout 
{
	Context _context;
	
	SharedPreferences prefs; 
	
	String tab1;
	String tab2;
	String tab3;
	String tab4;
	
	// Tabs set to "None" are not valid
	boolean valid_tab1 = true;
	boolean valid_tab2 = true;
	boolean valid_tab3 = true;
	boolean valid_tab4 = true;
	
	int totaltabs = 4;
	
	/**
	 * Mark a preference already placed in an earlier slot, so a later slot does not create it
	 * twice.
	 */
	boolean used_tab1 = false;
	boolean used_tab2 = false;
	boolean used_tab3 = false;
	boolean used_tab4 = false;
	
	/**
	 * Placeholders; a slot left unfilled after packing keeps its empty Fragment and sits at or
	 * past totaltabs.
	 */
	Fragment fTab1 = new Fragment();
	Fragment fTab2 = new Fragment();
	Fragment fTab3 = new Fragment();
	Fragment fTab4 = new Fragment();
	
	

	public TabLayout(Context context)
	{
		this._context = context;
		
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		tab1 = prefs.getString("pref_tab1","Favourites");
		tab2 = prefs.getString("pref_tab2","Dial pad");
		tab3 = prefs.getString("pref_tab3","Contacts");
		tab4 = prefs.getString("pref_tab4","Recent calls");
		
		
		// Validate the fragments
		if (!tab1.contains("Dial pad") && !tab2.contains("Dial pad") 
			&& !tab3.contains("Dial pad") && !tab4.contains("Dial pad"))
		{	
			Toast.makeText(context, "Invalid tab layout, loading default" , Toast.LENGTH_LONG).show();
			
			tab1 = "Favourites";
			tab2 = "Dial pad";
			tab3 = "Contacts";
			tab4 = "Recent calls";
		}
		
		// Example: tab2 "None" leaves totaltabs at 3 and valid_tab2 false.
		if (tab1.contains("None")){totaltabs--;valid_tab1 = false;}
		if (tab2.contains("None")){totaltabs--;valid_tab2 = false;}
		if (tab3.contains("None")){totaltabs--;valid_tab3 = false;}
		if (tab4.contains("None")){totaltabs--;valid_tab4 = false;}
		
		setTab1();
		setTab2();
		setTab3();
		setTab4();

	}
	
	/**
	 * Slot 1 takes the first valid preference. Only tabs taken from later positions are marked
	 * used, since no later slot looks back at tab1.
	 */
	public void setTab1()
	{
		if (valid_tab1)
		{
			fTab1 = createTab(tab1);
		}else if (valid_tab2){
			fTab1 = createTab(tab2);used_tab2 = true;
		}else if (valid_tab3){
			fTab1 = createTab(tab3);used_tab3 = true;
		}else if (valid_tab4){
			fTab1 = createTab(tab4);used_tab4 = true;}
	}
	
	/**
	 * Example: with tab2 "None", slot 1 keeps tab1, slot 2 takes tab3, slot 3 takes tab4, and
	 * setTab4 finds tab4 used and leaves fTab4 empty.
	 */
	public void setTab2()
	{	
		if (valid_tab2 && !used_tab2)
		{
			fTab2 = createTab(tab2);used_tab2 = true;
		}else if (valid_tab3 && !used_tab3){
			fTab2 = createTab(tab3);used_tab3 = true;
		}else if (valid_tab4 && !used_tab4){
			fTab2 = createTab(tab4);used_tab4 = true;}
	}
	
	public void setTab3()
	{
		if (valid_tab3 && !used_tab3)
		{
			fTab3 = createTab(tab3);used_tab3 = true;
		}else if (valid_tab4 && !used_tab4){
			fTab3 = createTab(tab4);used_tab4 = true;}
	}
	
	public void setTab4()
	{
		
		if (valid_tab4 && !used_tab4)
		{
			fTab4 = createTab(tab4);used_tab4 = true;
		}
	}
	
	/**
	 * Tests the substrings in this order; "Standard" also yields the dial pad, and an unrecognised
	 * value yields a blank Fragment.
	 */
	public Fragment createTab(String tabid)
	{
		return	tabid.contains("Favourites")   ? LayoutFavorites.newInstance(_context)  :   
				tabid.contains("Dial pad")   ? LayoutDialer.newInstance(_context)  :   
				tabid.contains("Contacts")   ? LayoutContactList.newInstance(_context)  :   
				tabid.contains("Recent calls")   ? LayoutRecients.newInstance(_context)  :    
				tabid.contains("Standard")   ? LayoutDialer.newInstance(_context)  : new Fragment();   
	}
	
	/**
	 * One-based position of "Recent calls" by preference slot, with "None" entries counted;
	 * defaults to 1 when no tab holds it.
	 */
	public int getRecentCallsTabID(){
		
		int Tabno = 1;

		if (tab1.contains("Recent calls")){return Tabno;}
		if (tab2.contains("Recent calls")){return Tabno+1;}
		if (tab3.contains("Recent calls")){return Tabno+2;}
		if (tab4.contains("Recent calls")){return Tabno+3;}
		
		return Tabno;
	}

}
