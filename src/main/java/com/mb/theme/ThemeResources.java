/*
 * Looks up named resources (bitmaps, drawables, strings, integers, colours and drawable ids) first
 * in an installed theme package and then in this app's own resources under the same name. Every
 * lookup reads the shared static ThemePackage, which is empty until ApplyTheme stores a theme id,
 * so lookups made before ApplyTheme resolve only from this app. Each getter builds a fresh package
 * context per call and resolves the name with getIdentifier. ApplyTheme either selects an external
 * theme package and copies its colours into preferences, or clears the package and hands the id to
 * ThemeManager for a built-in theme.
 */
package com.mb.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.mb.utils.Utils;

/**
 * All members are static, so the public constructor is never needed to use the lookups.
 */
@SuppressWarnings("ConstantConditions")
public class ThemeResources {
    public ThemeResources() {
    }

    /**
     * Each of these constants holds its own name, so the same value serves as the resource name
     * given to the lookup methods and, for the colour entries, as the preference key written by
     * ApplyTheme.
     */
    public static String   ic_ab_favourites_holo_dark =
            "ic_ab_favourites_holo_dark";
    public static String  ic_ab_dialer_holo_dark =
            "ic_ab_dialer_holo_dark";
    public static String   ic_contacts_holo_dark =
            "ic_contacts_holo_dark";
    public static String  ic_contact_picture_holo_dark =
            "ic_contact_picture_holo_dark";
    public static String    ic_ab_history_holo_dark =
            "ic_ab_history_holo_dark";
    public static String   ic_add_contact_holo_dark =
            "ic_add_contact_holo_dark";
    public static String groups
            = "groups";
    public static String ic_ab_search_holo_dark=
            "ic_ab_search_holo_dark";
    public static String contacts_footer_background
            =         "contacts_footer_background";
    public static String search_box
            =    "search_box";
    public static String  ic_trash_holo_dark =
            "ic_trash_holo_dark";
    public static String   ic_divider_dashed_large_holo_dark =
            "ic_divider_dashed_large_holo_dark";
    /**
     * Dialpad row layout names, looked up by name like the drawables.
     */
    public static String layout_dialpad_row1
            =
            "layout_dialpad_row1";

    public static String layout_dialpad_row2
            =
            "layout_dialpad_row2";

    public static String layout_dialpad_row3
            =
            "layout_dialpad_row3";

    public static String layout_dialpad_row4
            =
            "layout_dialpad_row4";

    public static String  layout_dialpad_menu_row
            =
            "layout_dialpad_menu_row";

    public static String   btn_default_holo_dark =
            "btn_default_holo_dark";
    /**
     * One background name per dialpad key, digits 0 to 9 plus star, hash, menu, call and delete.
     */
    public static String   dial_pad_background_1 =
            "dial_pad_background_1";
    public static String   dial_pad_background_2 =
            "dial_pad_background_2";
    public static String   dial_pad_background_3 =
            "dial_pad_background_3";
    public static String   dial_pad_background_4 =
            "dial_pad_background_4";
    public static String   dial_pad_background_5 =
            "dial_pad_background_5";
    public static String   dial_pad_background_6 =
            "dial_pad_background_6";
    public static String   dial_pad_background_7 =
            "dial_pad_background_7";
    public static String   dial_pad_background_8 =
            "dial_pad_background_8";
    public static String   dial_pad_background_9 =
            "dial_pad_background_9";
    public static String   dial_pad_background_0 =
            "dial_pad_background_0";
    public static String  dial_pad_background_star =
            "dial_pad_background_star";
    public static String dial_pad_background_hash =
            "dial_pad_background_hash";
    public static String   dial_pad_background_menu =
            "dial_pad_background_menu";
    public static String   dial_pad_background_call =
            "dial_pad_background_call";
    public static String   dial_pad_background_del =
            "dial_pad_background_del";
    /**
     * Font and font-size resource names for the dialpad digits and their T9 letters.
     */
    public static String dialpad_font
            = "dialpad_font";
    public static String dialpad_t9_font
            = "dialpad_t9_font";
    public static String dialpad_font_size
            = "dialpad_font_size";
    public static String dialpad_t9_font_size
            = "dialpad_t9_font_size";
    public static String    navigation_collapse =
            "navigation_collapse";
    public static String  ic_menu_overflow_solid
            = "ic_menu_overflow_solid";


    public static String   ic_dial_action_call=
            "ic_dial_action_call";
    public static String ic_dial_action_call_solid
            = "ic_dial_action_call_solid";
    public static String   ic_dial_action_delete =
            "ic_dial_action_delete";
    /**
     * These thirteen colour names are the ones ApplyTheme reads from the theme and stores as
     * preferences under the same keys.
     */
    public static String  perf_dialer_color_picker2
            = "perf_dialer_color_picker2";
    public static String  pref_dialer_menu_color
            = "pref_dialer_menu_color";
    public static String   pref_dialer_dial_text_color =
            "pref_dialer_dial_text_color";
    public static String    pref_header_icon_color =
            "pref_header_icon_color";
    public static String   pref_header_color =
            "pref_header_color";
    public static String   pref_divider_color =
            "pref_divider_color";
    public static String  pref_contact_text_color=
            "pref_contact_text_color";
    public static String pref_recent_text_color
            =   "pref_recent_text_color";
    public static String    pref_recent_text_highlight_color
            = "pref_recent_text_highlight_color";
    public static String  pref_recent_divider_color
            = "pref_recent_divider_color";
    public static String pref_favorite_text_color
            = "pref_favorite_text_color";
    public static String  pref_favorite_text_highlight_color
            = "pref_favorite_text_highlight_color";
    public static String   pref_phone_and_t9_text_color
            = "pref_phone_and_t9_text_color";
    public static String      background
            = "background";
    public static String theme_screenshot
            = "theme_screenshot";

    /**
     * Drawable names for the menu badge actions.
     */
    public static String menu_badge_action_call = "menu_badge_action_call";
    public static String menu_badge_action_sms = "menu_badge_action_sms";
    public static String menu_badge_action_groups = "menu_badge_action_groups";
    public static String  menu_badge_edit_contact = "menu_badge_edit_contact";
    public static String    menu_badge_share_contact = "menu_badge_share_contact";
    public static String    menu_badge_remove_fav = "menu_badge_remove_fav";
    public static String menu_badge_add_fav = "menu_badge_add_fav";
    public static String    menu_badge_web = "menu_badge_web";
    public static String menu_badge_call_stats = "menu_badge_call_stats";
    public static String menu_badge_clear_call = "menu_badge_clear_call";
    public static String  menu_badge_ic_clear_all_calls = "menu_badge_ic_clear_all_calls";
    public static String    menu_badge_delete_contact = "menu_badge_delete_contact";
    public static String   ic_minus_holo_dark = "ic_minus_holo_dark";
    public static String share = "share";

    /**
     * Package id of the active external theme; an empty string means no external theme, and
     * hasTheme tests exactly that.
     */
    public static String ThemePackage = "";
    /**
     * Substring that marks a theme id as an external theme package rather than a built-in theme.
     */
    public static String processName = "com.mb.swipedialer.theme.";

    /**
     * True once ApplyTheme has stored a non-empty package id.
     */
    public static boolean hasTheme() {
        return ThemePackage.length() > 0;
    }



    /**
     * Returns the theme's drawable decoded as a bitmap, otherwise this app's drawable of the same
     * name.
     */
    public static Bitmap GetBitmapFromThemeApk(Context thisAppContext, String ResourceName) {

        Bitmap b1 = null;

        if (hasTheme()) {
            try {
                // Only NameNotFoundException is caught here, so a theme package that is not
                // installed is printed and skipped.
                Context otherAppContext = thisAppContext.createPackageContext(ThemePackage, Context.CONTEXT_IGNORE_SECURITY);
                // getIdentifier returns 0 when the theme has no drawable of this name.
                int themeid = otherAppContext.getResources().getIdentifier(ResourceName, "drawable", ThemePackage);
                b1 = BitmapFactory.decodeResource(otherAppContext.getResources(),
                        themeid);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // A null result from the theme, whether from a missing package, a missing name or a failed
        // decode, triggers the lookup in this app's own drawables.
        if (b1 == null){
            b1 = BitmapFactory.decodeResource(thisAppContext.getResources(),
                    thisAppContext.getResources().getIdentifier(ResourceName,"drawable", thisAppContext.getPackageName()));
        }
        return b1;
    }

    /**
     * Same theme-then-app order as the bitmap lookup, but returns a Drawable; it returns null when
     * neither package has the name, because lookup failures in both branches are caught.
     */
    public static Drawable GetDrawable(Context thisAppContext, String ResourceName) {
        Drawable drawable = null;

        if (hasTheme()) {
            try {
                // Any exception from the theme lookup, including a name that resolves to id 0, is
                // caught so the app fallback still runs.
                Context otherAppContext = thisAppContext.createPackageContext(ThemePackage, Context.CONTEXT_IGNORE_SECURITY);
                drawable = otherAppContext.getResources().getDrawable(
                        otherAppContext.getResources().getIdentifier(ResourceName, "drawable", ThemePackage));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (drawable == null){
            try {
                drawable = thisAppContext.getResources().getDrawable(thisAppContext.getResources().getIdentifier(ResourceName,"drawable", thisAppContext.getPackageName()));
            }
            catch (Exception ignored) {

            }
        }

        return drawable;
    }

    /**
     * Returns the theme's string resource of this name, otherwise this app's, otherwise null.
     */
    public static String GetString(Context thisAppContext, String ResourceName) {
        String string = null;

        if (hasTheme()) {
            try {
                Context otherAppContext = thisAppContext.createPackageContext(ThemePackage, Context.CONTEXT_IGNORE_SECURITY);
                string =  otherAppContext.getResources().getString(otherAppContext.getResources().getIdentifier(ResourceName, "string", ThemePackage));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (string == null){
            try {
                string = thisAppContext.getResources().getString(thisAppContext.getResources().getIdentifier(ResourceName,"string", thisAppContext.getPackageName()));
            }
            catch (Exception ignored) {

            }
        }

        return string;
    }


    /**
     * Returns the theme's integer, otherwise this app's; 0 when neither defines it.
     */
    public static int GetInt(Context thisAppContext, String ResourceName) {
        int value = 0;

        if (hasTheme()) {
            try {
                Context otherAppContext = thisAppContext.createPackageContext(ThemePackage, Context.CONTEXT_IGNORE_SECURITY);
                value =  otherAppContext.getResources().getInteger(otherAppContext.getResources().getIdentifier(ResourceName, "integer", ThemePackage));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A theme value of exactly 0 cannot be told apart from a failed lookup, so it is replaced
        // by this app's value; for example a theme integer of 0 with an app value of 12 returns
        // 12.
        if (value == 0){
            try {
                value = thisAppContext.getResources().getInteger(thisAppContext.getResources().getIdentifier(ResourceName,"integer", thisAppContext.getPackageName()));
            }
            catch (Exception ignored) {

            }
        }
        return value;
    }


    /**
     * Returns a colour as a packed ARGB int, theme first and then this app; 0 when neither defines
     * it.
     */
    public static int Getcolour(Context thisAppContext, String ResourceName) {
        int colour = 0;

        if (hasTheme()) {
            try {
                Context otherAppContext = thisAppContext.createPackageContext(ThemePackage, Context.CONTEXT_IGNORE_SECURITY);
                colour =  otherAppContext.getResources().getColor(otherAppContext.getResources().getIdentifier(ResourceName, "color", ThemePackage));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Zero doubles as the "not found" marker, so a theme colour of fully transparent black
        // (0x00000000) is replaced by this app's colour of the same name.
        if (colour == 0){
            try {
                colour = thisAppContext.getResources().getColor(thisAppContext.getResources().getIdentifier(ResourceName, "color", thisAppContext.getPackageName()));
            }
            catch (Exception ignored) {

            }
        }
        return colour;
    }



    /**
     * Returns a context for ThemePackage without checking hasTheme, and null when creating it
     * throws NameNotFoundException; callers must handle the null.
     */
    public static Context getThemeContext(Context thisAppContext) {
        Context otherAppContext = null;
        try {
            otherAppContext = thisAppContext.createPackageContext(
                    ThemePackage, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return otherAppContext;
    }

    /**
     * Returns a drawable resource id from the theme, or this app's id for the same name; 0 means
     * neither package has it.
     */
    public static int GetDrawableID(Context thisAppContext, String ResourceName) {
        int themeid = 0;

        if (hasTheme()) {
            Context otherAppContext = null;
            try {
                otherAppContext = thisAppContext.createPackageContext(ThemePackage, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // a missing theme package falls back to this app's drawable
            if (otherAppContext != null) {
                // This id belongs to the theme package's resource table, so it must be used with
                // that package's resources, not this app's.
                themeid = otherAppContext.getResources().getIdentifier(ResourceName, "drawable", ThemePackage);
            }
        }

        if (themeid == 0){
            themeid = thisAppContext.getResources().getIdentifier(ResourceName, "drawable", thisAppContext.getPackageName());
        }

        return themeid;
    }

    /**
     * The chosen branch depends only on whether theme_id contains processName.
     */
    public static void ApplyTheme(Context thisAppContext, String theme_id) {
        // This is a substring test, so the prefix may appear anywhere in theme_id.
        if (theme_id.contains(processName)) {
            // ThemePackage must be set before the Getcolour calls below, because Getcolour reads
            // it to decide where to look.
            ThemePackage = theme_id;
            // Each line copies one theme colour into an int preference whose key equals the
            // resource name; a colour missing from both theme and app is stored as 0.
            Utils.prefputint(perf_dialer_color_picker2, Getcolour(thisAppContext, "perf_dialer_color_picker2"), thisAppContext);
            Utils.prefputint(pref_dialer_menu_color, Getcolour(thisAppContext, "pref_dialer_menu_color"), thisAppContext);
            Utils.prefputint(pref_dialer_dial_text_color, Getcolour(thisAppContext, "pref_dialer_dial_text_color"), thisAppContext);
            Utils.prefputint(pref_header_icon_color, Getcolour(thisAppContext, "pref_header_icon_color"), thisAppContext);
            Utils.prefputint(pref_header_color, Getcolour(thisAppContext, "pref_header_color"), thisAppContext);
            Utils.prefputint(pref_divider_color, Getcolour(thisAppContext, "pref_divider_color"), thisAppContext);
            Utils.prefputint(pref_contact_text_color, Getcolour(thisAppContext, "pref_contact_text_color"), thisAppContext);
            Utils.prefputint(pref_recent_text_color, Getcolour(thisAppContext, "pref_recent_text_color"), thisAppContext);
            Utils.prefputint(pref_recent_text_highlight_color, Getcolour(thisAppContext, "pref_recent_text_highlight_color"), thisAppContext);
            Utils.prefputint(pref_recent_divider_color, Getcolour(thisAppContext, "pref_recent_divider_color"), thisAppContext);
            Utils.prefputint(pref_favorite_text_color, Getcolour(thisAppContext, "pref_favorite_text_color"), thisAppContext);
            Utils.prefputint(pref_favorite_text_highlight_color, Getcolour(thisAppContext, "pref_favorite_text_highlight_color"), thisAppContext);
            Utils.prefputint(pref_phone_and_t9_text_color, Getcolour(thisAppContext, "pref_phone_and_t9_text_color"), thisAppContext);
            // The theme id is saved last so the stored preference names the theme whose colours
            // were just written.
            Utils.prefputstring("pref_theme",theme_id,thisAppContext);
        }
        else
        {
            // Clearing the package first makes every later lookup resolve only from this app.
            ThemePackage = "";
            Utils.prefputstring("pref_theme","",thisAppContext);
            // The id is turned into its position in ThemeManager.mThemeFileNames; an id not in
            // that list gives -1.
            ThemeManager.loadTheme(java.util.Arrays.asList(ThemeManager.mThemeFileNames).indexOf(theme_id),thisAppContext);
        }
    }
    /**
     * True for ids containing the external theme prefix or "theme_default", and for any id at all
     * when this app's package name contains "donate".
     */
    public static boolean canApply(Context iContext, String theme_id) {
        String packageName = iContext.getPackageName();
        return theme_id.contains(processName) || theme_id.contains("theme_default") || packageName.contains("donate");
    }



}
