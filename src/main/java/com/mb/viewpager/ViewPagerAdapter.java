/*
 * Feeds a JazzyViewPager with the Fragments prepared by a TabLayout. getCount reports the layout's
 * totaltabs, and getItem returns its fTab fields by position. instantiateItem registers each page
 * object with the pager under its position.
 */
package com.mb.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.Date;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	
    private Context _context;
    private JazzyViewPager mJazzy;
    Date interestingDate;
    /**
     * Static, so the TabLayout of the most recently constructed adapter is reachable by other
     * classes through this class.
     */
    public static TabLayout tabsetup;
    public static boolean DialpadLoaded = false;
    
    boolean hiderecents = false;
    
    public ViewPagerAdapter(Context context, FragmentManager fm,JazzyViewPager Jazzy,TabLayout tabs) {
        super(fm);

        this._context = context;
        this.mJazzy = Jazzy;
        tabsetup = tabs;
        
        interestingDate = new Date(); // Default to current time		
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
         // The superclass creates or reuses the fragment; it is registered only after that, so the
         // pager stores the object actually shown at this position.
         Object obj = super.instantiateItem(container, position);
         mJazzy.setObjectForPosition(obj, position);
         return obj;
    }
    
    @Override
    public Fragment getItem(int position) {
            
        // Records when a page Fragment was last requested.
        interestingDate = new Date();
        
        Fragment f = new Fragment();

        // Positions above 3 return a fresh empty Fragment; the pager asks only for positions below
        // getCount, which is at most 4.
        switch (position) 
        {
        case 0:
        	f = tabsetup.fTab1;
            break;
        case 1:
        	f = tabsetup.fTab2;
            break;
        case 2:
        	f = tabsetup.fTab3;
            break;
        case 3:
        	f = tabsetup.fTab4;
            break;
        }

        return f;
    }
    
    @Override 
    public void finishUpdate(ViewGroup container){
        super.finishUpdate(container);
        
    }
    
    @Override 
    public int getCount() {
            return tabsetup.totaltabs;
    }

}
