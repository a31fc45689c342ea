/*
 * Main screen activity that shows up to four tab fragments in a swipeable pager under a colored
 * header with one icon per tab. onCreate applies the saved language, finds the layout views, then
 * builds the pager, icons, colors, changelog, coverflow, service and orientation from preferences.
 * After that it registers a preference listener that rebuilds the activity on most changes, and it
 * handles the launching intent. tabsetup supplies the tab names, validity flags and tab count. The
 * "used" intent extra records that an intent was already handled, so a rebuilt activity does not
 * replay it. Page changes drive ShowHide, which highlights the current tab's indicator strip.
 */
package com.mb.viewpager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.mb.coverflow.coverflowActivity;
import com.mb.service.EmptyService;
import com.mb.swipedial.R;
import com.mb.theme.ThemeManager;
import com.mb.utils.BitmapCache;
import com.mb.utils.ChangeLogDialog;
import com.mb.utils.MemoryCache;
import com.mb.utils.Utils;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public class ViewPagerStyle1Activity extends FragmentActivity {

	protected TextView menu_holder;
	String languagevalue = "";
	Date interestingDate;
	boolean DEVELOPER_MODE = false;
	boolean debug = true;
	protected LinearLayout iconbar;
	protected ImageView image_dialer;
	protected ImageView image_contacts;
	protected ImageView image_favorites;
	protected ImageView image_recient;
	/**
	 * Static, so it outlives this instance and a recreate. Once a tab preference change sets it,
	 * the listener stops recreating on later changes.
	 */
	private static boolean noRecreate = false;
	private JazzyViewPager _mViewPager;
	private ViewPagerAdapter _adapter;
	/**
	 * Created in onCreate before setUpView, which reads its tab names, validity flags and
	 * totaltabs and passes it to the pager adapter.
	 */
	TabLayout tabsetup; 

	/**
	 * Written by setCoverflow and read by CheckScreenOrientation, so setCoverflow must run first.
	 */
	private boolean Coverflow_enabled = true;
	
	private SharedPreferences.OnSharedPreferenceChangeListener listener;
	LinearLayout indicator_layout, header, divider, divider2, first_tab,
	second_tab, third_tab, forth_tab, tableRow1, table;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Base time for lognow; it must be set before the first lognow call.
		interestingDate = new Date();
		if (DEVELOPER_MODE) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedClosableObjects().detectActivityLeaks()
					.penaltyLog().build());
		}

		// The static cache is rebuilt on each onCreate and cleared and nulled in onDestroy.
		memoryCache = new MemoryCache();
		Utils.updateSettings(this);

		// Apply Language settings
		languagevalue = Utils.prefGetstring("pref_language", "", this);
		// An empty value keeps the system locale.
		if (!"".equals(languagevalue)) {
			Locale locale = new Locale(languagevalue);
			Locale.setDefault(locale);
			// The base context's resources are updated before setContentView, so the layout
			// inflates with strings for the chosen locale.
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext()
			.getResources()
			.updateConfiguration(config,
					getResources().getDisplayMetrics());
		}
		setContentView(R.layout.main);
		lognow("setContentView end");
		// Get views from main layout
		header = (LinearLayout) findViewById(R.id.header);
		divider = (LinearLayout) findViewById(R.id.divider);
		divider2 = (LinearLayout) findViewById(R.id.divider2);
		first_tab = (LinearLayout) findViewById(R.id.first_tab);
		second_tab = (LinearLayout) findViewById(R.id.second_tab);
		third_tab = (LinearLayout) findViewById(R.id.third_tab);
		forth_tab = (LinearLayout) findViewById(R.id.forth_tab);
		tableRow1 = (LinearLayout) findViewById(R.id.tableRow1);
		table = (LinearLayout) findViewById(R.id.tablelayout);
		indicator_layout = (LinearLayout) findViewById(R.id.indicator_layout);
		iconbar = (LinearLayout) findViewById(R.id.iconbar);
		image_favorites = (ImageView) findViewById(R.id.image_favorites);
		image_dialer = (ImageView) findViewById(R.id.image_dialer);
		image_contacts = (ImageView) findViewById(R.id.image_contacts);
		image_recient = (ImageView) findViewById(R.id.image_recent);
		_mViewPager = (JazzyViewPager) findViewById(R.id.viewPager);
		menu_holder =  (TextView) findViewById(R.id.menu_holder);
		tabsetup = new TabLayout(this);
		// Order matters: setUpView needs the views found above, and setCoverflow must set
		// Coverflow_enabled before CheckScreenOrientation reads it.
		setUpView();
		setTab();
		setColors();
		showChangeLog();
		setCoverflow();
		ServiceAction();
		CheckScreenOrientation();
		// dont popup keyboard when app starts
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Keys are matched by substring. phone_intent and changelogVersionShown are written by
		// this activity itself and are ignored, so storing them triggers no rebuild. The volume
		// keys only refresh the static tone volume; note that the haptic key also reloads
		// pref_dialer_volume. Tab keys set noRecreate. Any other key reapplies the language and
		// recreates the activity, unless noRecreate is set.
		listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences prefs, String key) {
				Log.d("OnSharedPreferenceChangeListener", " "
						+ key.toString());

				if (key.contains("phone_intent")
						|| key.contains("changelogVersionShown")) {
				} else if (key.contains("pref_dialer_volume")
						|| key.contains("pref_dialer_haptic_strength")) {
					// volume
					Utils.TONE_RELATIVE_VOLUME = prefs.getInt(
							"pref_dialer_volume", 50);
				} else if (key.contains("pref_tab1")
						|| key.contains("pref_tab2")
						|| key.contains("pref_tab3")
						|| key.contains("pref_tab4")) {
					noRecreate = true;
				} else {
					languagevalue = prefs.getString("pref_language", "");
					if (!"".equals(languagevalue)) {
						// Apply languagevalue
						Locale locale = new Locale(languagevalue);
						Locale.setDefault(locale);
						Configuration config = new Configuration();
						config.locale = locale;
						getResources().updateConfiguration(config,
								getResources().getDisplayMetrics());
						// Cached bitmaps are dropped whenever a non-empty language is applied.
						BitmapCache.clearCacheFolder();
					}
					if (!noRecreate) {
						// Marks the current intent as handled, so the rebuilt activity does not
						// process its dial data again.
						getIntent().putExtra("used", true);
						recreate();
					}
				}

			}

		};
		// The field keeps a strong reference to the listener, which SharedPreferences holds only
		// weakly. onDestroy unregisters this same object.
		Utils.getSharedPrefs(this).registerOnSharedPreferenceChangeListener(
				listener);
		// Runs after the pager is built, because a call-log intent switches the pager's page.
		fillDigitsIfNecessary();
		lognow("oncreate end");
	}

	/**
	 * Removes all four tab fragments in one transaction. commitAllowingStateLoss avoids the
	 * exception a normal commit throws after state has been saved.
	 */
	protected void RecycleFragments(){
		FragmentTransaction ft =  getSupportFragmentManager().beginTransaction();
		ft.remove(tabsetup.fTab1);
		ft.remove(tabsetup.fTab2);
		ft.remove(tabsetup.fTab3);
		ft.remove(tabsetup.fTab4);
		ft.commitAllowingStateLoss();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (debug)
			Log.d("onNewIntent", "newIntent");

		// Replaces the stored intent so fillDigitsIfNecessary reads the new one. The new intent
		// has no "used" extra, so it gets handled.
		setIntent(intent);
		fillDigitsIfNecessary();
	}

	@Override
	public void onBackPressed() {
		if (debug)
			Log.d("ViewPager", "onBackPressed Called");
		// Back sends the user to the home screen instead of finishing this activity.
		Intent setIntent = new Intent(Intent.ACTION_MAIN);
		setIntent.addCategory(Intent.CATEGORY_HOME);
		setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(setIntent);
	}
	static final int PICK_CONTACT_REQUEST = 1; // The request code
	static final int GroupPickerIntent = 45;
	public static MemoryCache memoryCache;

	/**
	 * Shows the dialog once per app version. The stored version, empty on first run, is compared
	 * with the current versionName and then overwritten. The listener ignores this key, so the
	 * write triggers no rebuild.
	 */
	public void showChangeLog() {
		if (Utils.prefGetBoolean("pref_display_changelog", true, this)) {
			if (!Utils.prefGetstring("changelogVersionShown", "", this)
					.equals(GetAppVersion())) {
				new ChangeLogDialog(this).show();
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				prefs.edit()
						.putString("changelogVersionShown", GetAppVersion())
						.commit();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		lognow("STARTED");
	}

	/**
	 * Logs the milliseconds elapsed since onCreate began. For example, a start at 1000 and now
	 * 1250 gives "ViewPagerTook ms:250 <c>".
	 */
	public void lognow(String c) {
		if (debug) {
		Date nowdate = new Date();
		Long difference = nowdate.getTime() - interestingDate.getTime();
		Log.d("Timing", "ViewPagerTook ms:" + difference + " " + c);
		}
	}

	/**
	 * Defaults are the divider color resource, black for the header and white for the icons. The
	 * four indicator strips take the divider color, and the icons are tinted through a color
	 * filter.
	 */
	public void setColors() {
		int d_color = Utils.prefGetInt("pref_divider_color",
				getResources().getColor(R.color.divider), this);
		int h_color = Utils.prefGetInt("pref_header_color", Color.BLACK, this);
		int i_color = Utils.prefGetInt("pref_header_icon_color", Color.WHITE,
				this);
		header.setBackgroundColor(h_color);
		divider.setBackgroundColor(d_color);
		divider2.setBackgroundColor(d_color);
		first_tab.setBackgroundColor(d_color);
		second_tab.setBackgroundColor(d_color);
		third_tab.setBackgroundColor(d_color);
		forth_tab.setBackgroundColor(d_color);
		tableRow1.setBackgroundColor(h_color);
		table.setBackgroundColor(h_color);
		image_favorites.setColorFilter(i_color);
		image_dialer.setColorFilter(i_color);
		image_contacts.setColorFilter(i_color);
		image_recient.setColorFilter(i_color);
	}

	/**
	 * Returns true only when a phone number was stored under phone_intent, either from a DIAL/VIEW
	 * data URI or from the first row of a person/phone item query. Both true returns leave the
	 * intent without the used mark. Every other path marks it used and returns false.
	 */
	private boolean fillDigitsIfNecessary() {
		// An intent already handled (marked "used") is not handled again when the activity is rebuilt.
		boolean used = getIntent().getBooleanExtra("used", false);
		if (debug)
			Log.d("ViewpagerStyleActivity", "intent used =" + used);
		if (debug)
			Log.d("ViewpagerStyleActivity", "intent action ="
					+ getIntent().getAction());
		if (debug)
			Log.d("ViewpagerStyleActivity", "intent type ="
					+ getIntent().getType());
		if (debug)
			Log.d("ViewpagerStyleActivity", "intent data ="
					+ getIntent().getData());
		// An intent already marked used is skipped entirely and only re-marked.
		if (!used) {
			String action = getIntent().getAction();
			String type = getIntent().getType();
			if ("android.intent.action.DIAL".equals(action)
					|| "android.intent.action.VIEW".equals(action)) {
				Uri uri = getIntent().getData();

				if (uri != null) {
					try {
						String data = getIntent().getDataString();
						getIntent().getScheme();
						// getRecentCallsTabID is 1-based while pager items are 0-based. For
						// example, an ID of 4 selects page 3.
						if (data.equals("content://call_log/calls")) {
							int callstab = tabsetup.getRecentCallsTabID() - 1;
							_mViewPager.setCurrentItem(callstab);
						} else if (data.contains("file://")){ 
							Log.d("ViewpagerStyleActivity",
									"intent file = " + data);
							String filepathString = uri.getSchemeSpecificPart();
							File themeFile = new File(filepathString);
							if (themeFile.exists()) {
								Toast.makeText(this, "Loading theme...",
										Toast.LENGTH_LONG).show();
								ThemeManager
										.loadSharedThemePreferencesFromFile(
												themeFile, this,themeFile.getName());
							} else {
								Toast.makeText(
										this,
										"Error loading theme file "
												+ themeFile.getPath(),
										Toast.LENGTH_LONG).show();
							}
						} else {
							// Any other scheme is taken as a number. For example, tel:12345 stores
							// "12345" for the dialer to read.
							String datapart = uri.getSchemeSpecificPart();
							// save tel number for the dialer
							PreferenceManager
							.getDefaultSharedPreferences(this).edit()
							.putString("phone_intent", datapart)
							.commit();

							return true;
						}

					} catch (Exception e) {
						// Any failure in this block is only printed. Control then falls through to
						// marking the intent used and returning false.
						e.printStackTrace();
					}
				} else {
					if ("vnd.android.cursor.item/person".equals(type)
							|| "vnd.android.cursor.item/phone".equals(type)) {
							if (debug) Log.d("ViewpagerStyleActivity",
									"People.CONTENT_ITEM_TYPE " + type);
						// Start a new query to resolve this person
						Cursor c = getContentResolver().query(
								getIntent().getData(),
								new String[] { "number", "number_key" }, null,
										null, null);
						if (c != null) {
							try {
								// Only the first row's first column ("number") is stored. An empty
								// cursor falls through to the calls type check.
								if (c.moveToFirst()) {
									PreferenceManager
									.getDefaultSharedPreferences(this)
									.edit()
									.putString("phone_intent", c.getString(0))
									.commit();
									if (debug)
										Log.d("ViewpagerStyleActivity",
												"prefs.edit().putString "
														+ c.getString(0));
									return true;
								}
							} catch (Exception e) {
								// ignored, continue with the type check below
							} finally {
								if (c != null) {
									c.close();
								}
							}
						}
					}

					// A call-log directory type is only logged; no page is selected for it.
					if (type != null
							&& type.equals("vnd.android.cursor.dir/calls")) {
						if (debug)
							Log.d("ViewpagerStyleActivity",
									"intent vnd.android.cursor.dir/calls");
					}
				}

			}
		}
		// Marks the intent so a later rebuild or a repeat call does nothing.
		getIntent().putExtra("used", true);
		return false;
	}

	private void setCoverflow() {
		// Defaults to enabled. An unspecified orientation lets the device rotate to landscape,
		// which CheckScreenOrientation reacts to.
		Coverflow_enabled = Utils.prefGetBoolean("pref_coverflow", true, this);
		if (Coverflow_enabled)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

	}

	private void ServiceAction() {
		// Only package names containing "donate" manage EmptyService: it is started when
		// pref_keep_in_memory is true (the default) and stopped otherwise.
		if (getPackageName().contains("donate")) {
			if (Utils.prefGetBoolean("pref_keep_in_memory", true, this)) {
				startService(new Intent(getApplicationContext(),
						EmptyService.class));
			} else {
				stopService(new Intent(getApplicationContext(),
						EmptyService.class));
			}
		}

	}

	/**
	 * Returns the installed versionName, or "" if the package lookup fails.
	 */
	private String GetAppVersion() {

		String versionName = "";
		try {
			PackageInfo _info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			versionName = _info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-checks orientation on each configuration change delivered to the live activity.
		CheckScreenOrientation();

	}

	private void CheckScreenOrientation() {
		final String packageName = getPackageName();
		// With coverflow on in a "donate" package, a wider-than-tall display opens
		// coverflowActivity; for example, 1280x720 opens it and 720x1280 does nothing. Otherwise
		// the screen is locked to portrait.
		if (Coverflow_enabled && packageName.contains("donate")) {
			if (getResources().getDisplayMetrics().widthPixels > getResources()
					.getDisplayMetrics().heightPixels) {
				Intent intent = new Intent(ViewPagerStyle1Activity.this,
						coverflowActivity.class);
				startActivity(intent);
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * The tab name picks the icon by substring. Any other name collapses the slot to zero width
	 * and hides both the slot and its icon.
	 */
	private void setTabs(String tab, ImageView img, LinearLayout tablayout,
			LinearLayout indicator) {
		if (tab.contains("Favourites")) {
			img.setImageResource(R.drawable.btn_star_on_normal_holo_dark);
		} else if (tab.contains("Dial pad")) {
			img.setImageResource(R.drawable.badge_action_call);
		} else if (tab.contains("Contacts")) {
			img.setImageResource(R.drawable.ic_contacts_holo_dark);
		} else if (tab.contains("Recent calls")) {
			img.setImageResource(R.drawable.ic_ab_history_holo_dark);
		} else {
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) tablayout.getLayoutParams();
			lp2.width = 0;
			tablayout.setLayoutParams(lp2);
			tablayout.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
		}
	}

	private void setUpView() {

		// A limit of four keeps every page alive, since there are at most four tabs.
		_mViewPager.setOffscreenPageLimit(4);
		_adapter = new ViewPagerAdapter(this,  getSupportFragmentManager(), _mViewPager,tabsetup);
		_mViewPager.setAdapter(_adapter);
		// The preference holds a 1-based tab number as a string, defaulting to "2", that is, page
		// index 1. Integer.valueOf throws if the value is not numeric.
		int startuptab = Integer.valueOf(Utils.prefGetstring("pref_startup_tab", "2", this));
		_mViewPager.setCurrentItem(startuptab-1);
		String standardeffect ="Standard";
		// For "donate" packages with no saved effect, CubeOut is stored once as the default. Other
		// packages fall back to Standard without storing it.
		if (Utils.prefGetstring("pref_transitioneffect", null, this)==null && getPackageName().contains("donate")) {
			standardeffect="CubeOut";

			   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			   prefs.edit().putString("pref_transitioneffect", standardeffect).commit();
		}
		if (Utils.prefGetstring("pref_dialer_background_list", null, this)==null && getPackageName().contains("donate")) {
			String standardbackground ="Stock SwipeDialer";
			   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			   prefs.edit().putString("pref_dialer_background_list", standardbackground).commit();
		}
		String seffect = Utils.prefGetstring("pref_transitioneffect", standardeffect, this);
		// The stored string must exactly match a TransitionEffect constant name, or valueOf throws
		// IllegalArgumentException.
		JazzyViewPager.TransitionEffect effect = JazzyViewPager.TransitionEffect
				.valueOf(seffect.toString());
		_mViewPager.setTransitionEffect(effect);

		setTabs(tabsetup.tab1, image_favorites,first_tab, indicator_layout);
		setTabs(tabsetup.tab2, image_dialer,second_tab, indicator_layout);
		setTabs(tabsetup.tab3, image_contacts, third_tab,indicator_layout);
		setTabs(tabsetup.tab4, image_recient,forth_tab, indicator_layout);
		// The page listener is installed later by setTab, so the startup tab's indicator is
		// highlighted directly here.
		ShowHide(startuptab);

		// Each icon opens its own slot's page: tabs set to None are dropped and the rest move
		// forward, so a slot's page is the number of shown slots before it (the first is 0).
		final int secondpage = tabsetup.valid_tab1 ? 1 : 0;
		// For example, if tab1 is None and tabs 2 and 3 are shown, secondpage is 0, thirdpage is 1
		// and forthpage is 2.
		final int thirdpage = secondpage + (tabsetup.valid_tab2 ? 1 : 0);
		final int forthpage = thirdpage + (tabsetup.valid_tab3 ? 1 : 0);
		image_dialer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_mViewPager
				.setCurrentItem(secondpage);
			}
		});
		image_contacts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_mViewPager.setCurrentItem(thirdpage);
			}
		});
		image_recient.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_mViewPager.setCurrentItem(forthpage);
			}
		});
		// Favourites always opens page 0.
		image_favorites.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_mViewPager
				.setCurrentItem(0);
			}
		});
	}

	/**
	 * position is 1-based. The matching slot's strip becomes VISIBLE, the other used slots become
	 * INVISIBLE so they keep their width, and slots beyond totaltabs become GONE. A position above
	 * totaltabs changes nothing.
	 */
	private void ShowHide(int position) {
		if (tabsetup.totaltabs == 4) {
			if (position == 1) {
				first_tab.setVisibility(View.VISIBLE);
				second_tab.setVisibility(View.INVISIBLE);
				third_tab.setVisibility(View.INVISIBLE);
				forth_tab.setVisibility(View.INVISIBLE);
			}
			if (position == 2) {
				first_tab.setVisibility(View.INVISIBLE);
				second_tab.setVisibility(View.VISIBLE);
				third_tab.setVisibility(View.INVISIBLE);
				forth_tab.setVisibility(View.INVISIBLE);
			}
			if (position == 3) {
				first_tab.setVisibility(View.INVISIBLE);
				second_tab.setVisibility(View.INVISIBLE);
				third_tab.setVisibility(View.VISIBLE);
				forth_tab.setVisibility(View.INVISIBLE);
			}
			if (position == 4) {
				first_tab.setVisibility(View.INVISIBLE);
				second_tab.setVisibility(View.INVISIBLE);
				third_tab.setVisibility(View.INVISIBLE);
				forth_tab.setVisibility(View.VISIBLE);
			}
		} else if (tabsetup.totaltabs == 3) {
			if (position == 1) {
				first_tab.setVisibility(View.VISIBLE);
				second_tab.setVisibility(View.INVISIBLE);
				third_tab.setVisibility(View.INVISIBLE);
				forth_tab.setVisibility(View.GONE);
			}
			if (position == 2) {
				first_tab.setVisibility(View.INVISIBLE);
				second_tab.setVisibility(View.VISIBLE);
				third_tab.setVisibility(View.INVISIBLE);
				forth_tab.setVisibility(View.GONE);
			}
			if (position == 3) {
				first_tab.setVisibility(View.INVISIBLE);
				second_tab.setVisibility(View.INVISIBLE);
				third_tab.setVisibility(View.VISIBLE);
				forth_tab.setVisibility(View.GONE);
			}
		} else if (tabsetup.totaltabs == 2) {
			if (position == 1) {
				first_tab.setVisibility(View.VISIBLE);
				second_tab.setVisibility(View.INVISIBLE);
				third_tab.setVisibility(View.GONE);
				forth_tab.setVisibility(View.GONE);
			}
			if (position == 2) {
				first_tab.setVisibility(View.INVISIBLE);
				second_tab.setVisibility(View.VISIBLE);
				third_tab.setVisibility(View.GONE);
				forth_tab.setVisibility(View.GONE);
			}
		} else if (tabsetup.totaltabs == 1) {
			if (position == 1) {
				first_tab.setVisibility(View.VISIBLE);
				second_tab.setVisibility(View.GONE);
				third_tab.setVisibility(View.GONE);
				forth_tab.setVisibility(View.GONE);
			}
		}
	}

	private void setTab() {
		// Fullscreen hides the icon bar by setting its height to zero as well as marking it GONE.
		Boolean fullscreen = Utils.prefGetBoolean("pref_fullscreen", false,
				this);
		if (fullscreen) {
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) iconbar.getLayoutParams();
			lp2.height = 0;
			iconbar.setLayoutParams(lp2);
			iconbar.setVisibility(View.GONE);
			iconbar.setVisibility(View.GONE);
		}
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Maps the 0-based page to ShowHide's 1-based position; pages above 3 are ignored.
				switch (position) {
				case 0:
					ShowHide(1);
					break;
				case 1:
					ShowHide(2);
					break;
				case 2:
					ShowHide(3);

					break;
				case 3:
					ShowHide(4);

					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("ViewPagerStyle1Activity", "onDestroy");
		// Unregistering stops preference callbacks from reaching this destroyed instance.
		Utils.getSharedPrefs(this)
				.unregisterOnSharedPreferenceChangeListener(listener);
		languagevalue = null;
		iconbar = null;
		menu_holder = null;
		listener = null;
		interestingDate = null;
		tabsetup = null;
		image_dialer = null;
		image_contacts =null;
		image_recient =null;
		image_favorites = null;
		header =null;
		divider=null;
		divider2= null;
		first_tab=null;
		second_tab =null;
		third_tab=null;
		forth_tab=null;
		tableRow1 = null;
		table=null;
		indicator_layout=null;
		// The cache is static, so it is cleared and nulled here and rebuilt by the next onCreate.
		memoryCache.clear();
		memoryCache = null;
		_adapter= null;
		_mViewPager  = null;
		// Swaps in an empty view so the old layout tree is no longer attached to the window, then
		// requests garbage collection.
		TextView tv = new TextView(this);
		tv.setText("");
		setContentView(tv);
		System.gc();
		Runtime.getRuntime().gc();
		Runtime.getRuntime().gc();
	}

	}
