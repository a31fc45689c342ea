/*
 * Applies one of the bundled themes. loadTheme opens a theme asset chosen by index, copies it to a
 * temp file and reads a serialized Map of preference entries from that file. Only a fixed set of
 * theme keys is copied from it into the default SharedPreferences. The stored background, a Base64
 * string, is also written out as a PNG under Utils.ThemeFolder, and its path is saved under
 * select_image. The helpers can also decode that stored background back into a Bitmap.
 */
package com.mb.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.mb.swipedial.R;
import com.mb.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Map;

public class ThemeManager {

    /**
     * Temp files created by stream2file get names beginning with this prefix.
     */
    public static final String PREFIX = "stream2file";

    /**
     * This array runs in step with mImageIds: entry i names the asset Stock_Themes/<name>.sdt and
     * mImageIds[i] is its drawable. Both arrays must therefore keep the same order and length.
     */
    public static String[] mThemeFileNames = {
            "theme_red",
            "theme_white",
            "theme_swipedialer",
            "theme_android",
            "theme_default"
    };

    public static Integer[] mImageIds = {

            R.drawable.theme_red,
            R.drawable.theme_white,
            R.drawable.theme_swipedialer,
            R.drawable.theme_android,
            R.drawable.theme_default
    };

    /**
     * ThemeID selects the theme, e.g. 1 opens Stock_Themes/theme_white.sdt. An index outside 0 to
     * 4 throws ArrayIndexOutOfBoundsException, which the IOException handler does not catch. The
     * asset is first copied to a temp file because the preference loader reads from a File.
     */
    public static void loadTheme(int ThemeID, Context c) {
        File mFile = null;
        Toast.makeText(c, "Loading...", Toast.LENGTH_LONG).show();

        InputStream is = null;
        try {

            is = c.getAssets().open("Stock_Themes/" + mThemeFileNames[ThemeID] + ".sdt");

            mFile = stream2file(is);

            if (mFile.exists()) {

                Log.d("Theme", "Theme File" + mFile.getPath());
                // The bare theme name, without .sdt, is passed along and later becomes the name of
                // the background PNG.
                loadSharedThemePreferencesFromFile(mFile, c, mThemeFileNames[ThemeID]);
            }
            // The temp copy is read; nothing uses it afterwards.
            mFile.delete();


        } catch (IOException e) {
            Log.d("ThemeManager", "Error : loadTheme");
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Sets the size of both the copy buffer and each buffered stream, 2048 bytes.
     */
    private final static int BUFFER_SIZE = 2 * 1024;

    /**
     * Copies until read returns -1 and returns the byte total, e.g. 5000 bytes arrive as 2048,
     * 2048 and 904. Both streams are closed here even if the copy fails, and close errors are only
     * logged.
     */
    public static int copy(InputStream input, FileOutputStream output)
            throws Exception, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];

        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            // Flushing inside the try means a failed final write surfaces as an exception to the
            // caller.
            out.flush();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Log.d("ThemeManager", "Error : copy");

            }
            try {
                in.close();
            } catch (IOException e) {
                Log.d("ThemeManager", "Error : copy");
            }
        }
        buffer = null; // Help GC
        return count;
    }

    /* Copies the stream into a new temp file */
    public static File stream2file(InputStream in) throws IOException {
        // The file is created in the platform's default temp directory with the prefix and a .tmp
        // suffix.
        File tempFile = File.createTempFile(PREFIX, null);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
            try {
                // If the copy fails, the error is logged and the file is still returned, possibly
                // short or empty, so the later read fails instead.
                copy(in, out);
                return tempFile;
            } catch (Exception e) {

                Log.d("ThemeManager", "Error : stream2file");


            } finally {
                out.close();

            }
            return tempFile;
        } catch (Exception e) {

            Log.d("ThemeManager", "Error : stream2file");

        } finally {
            out.close();
        }

        return tempFile;

    }


    /**
     * Returns true only when the map was read and the editor committed. A missing file, a read
     * error or an unknown class is logged and returns false.
     */
    @SuppressWarnings("unchecked")
    public static boolean loadSharedThemePreferencesFromFile(File src, Context c, String ThemeName) {
        boolean res = false;
        ObjectInputStream inputStream = null;

        try {

            inputStream = new ObjectInputStream(new FileInputStream(src));
            SharedPreferences.Editor prefEdit = PreferenceManager.getDefaultSharedPreferences(c).edit();
            // The file holds a single serialized Map from preference key to value. Its entries are
            // filtered below rather than applied wholesale.
            Map<String, ?> entries = (Map<String, ?>) inputStream.readObject();


            //Simple loop that loads up theme related keys
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();
                // Only these keys are copied; any other entry in the theme file is ignored.
                if (key.equals("pref_contact_text_color") ||
                        key.equals("pref_recent_text_color") ||
                        key.equals("pref_recent_text_highlight_color") ||
                        key.equals("pref_favorite_text_color") ||
                        key.equals("pref_favorite_text_highlight_color") ||
                        key.equals("pref_phone_and_t9_text_color") ||
                        key.equals("pref_header_color") ||
                        key.equals("pref_divider_color") ||
                        key.equals("pref_dialer_menu_color") ||
                        key.equals("pref_header_icon_color") ||
                        key.equals("perf_dialer_color_picker2") ||
                        key.equals("pref_dialer_dial_text_color") ||
                        key.equals("pref_dialer_background_list") ||
                        key.equals("saved_background_bitmap")) {
                    Log.d("Theme ", key);

                    if (key.contains("saved_background_bitmap")) {
                        // This is committed at once because LoadBackgroundFromSharedPreferences
                        // reads the value back from preferences, not from this editor.
                        prefEdit.putString(key, (String) v).commit();
                        Log.d("Theme", "saved_background_bitmap found");
                        // The theme name, not the temp file name, decides the name of the PNG
                        // file.
                        String image_path = LoadBackgroundFromSharedPreferences(c, src.getName(), ThemeName);
                        if (image_path != null) {
                            prefEdit.putString("select_image", image_path);
                            // The editor keeps the last put for each key. An entry for
                            // pref_dialer_background_list that comes later in the map's iteration
                            // order therefore overrides this Custom value.
                            prefEdit.putString("pref_dialer_background_list", "Custom");
                        } else {
                            //Put theme file name as default background image name and set the list to custom
                            prefEdit.putString("select_image", src.getName());
                            prefEdit.putString("pref_dialer_background_list", "Custom");
                        }

                    } else {

                        // Values of any type other than these five are dropped.
                        if (v instanceof Boolean)
                            prefEdit.putBoolean(key, ((Boolean) v));
                        else if (v instanceof Float)
                            prefEdit.putFloat(key, ((Float) v));
                        else if (v instanceof Integer)
                            prefEdit.putInt(key, ((Integer) v));
                        else if (v instanceof Long)
                            prefEdit.putLong(key, ((Long) v));
                        else if (v instanceof String)
                            prefEdit.putString(key, ((String) v));
                    }
                }
            }
            // Applies all the queued theme keys in a single write.
            prefEdit.commit();
            res = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();


        } catch (ClassNotFoundException e) {
            e.printStackTrace();


        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return res;
    }


    /**
     * Decodes the stored Base64 background. It returns null when none is stored, and BitmapFactory
     * also yields null for bytes it cannot decode.
     */
    public static Bitmap GetBackgroundFromSharedPreferences(Context c, String Themename) {
        if (Utils.debug) {
            Log.d("Theme", "LoadBackgroundFromSharedPreferences");
        }
        String previouslyEncodedImage = PreferenceManager.getDefaultSharedPreferences(c).getString("saved_background_bitmap", "");
        Bitmap bitmap = null;
        if (!previouslyEncodedImage.equalsIgnoreCase("")) {
            byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        }

        return bitmap;
    }

    /**
     * Writes the stored background to Utils.ThemeFolder as the theme name plus .png, after
     * stripping any last extension, and returns that path. For example, theme_red gives
     * theme_red.png and a.b.sdt gives a.b.png. It returns null when no background is stored or
     * when any step throws.
     */
    public static String LoadBackgroundFromSharedPreferences(Context c, String filename, String themename) {
        if (Utils.debug) {
            Log.d("Theme", "LoadBackgroundFromSharedPreferences");
        }
        String previouslyEncodedImage = PreferenceManager.getDefaultSharedPreferences(c).getString("saved_background_bitmap", "");

        if (!previouslyEncodedImage.equalsIgnoreCase("")) {
            byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
            // If the bytes do not decode, bitmap is left null. compress then throws, the catch
            // logs it, and null is returned.
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);


            String Themename_Without_Ext = themename;
            try {

                //Strip extension from file before creating background
                int dotposition = themename.lastIndexOf(".");
                if (dotposition != -1)
                    Themename_Without_Ext = themename.substring(0, dotposition);
                File output = new File(Utils.ThemeFolder, Themename_Without_Ext + ".png");

                //Save themes to sdcard image folder

                if (!output.exists()) {
                    // The folders are created only when the file is missing.
                    File Themedir = new File(Utils.ThemeFolder);
                    Themedir.mkdirs();
                    if (Utils.debug) {
                        Log.d("Theme", "Created dir : " + Themedir.getAbsolutePath());
                    }
                    output.createNewFile();
                    if (Utils.debug) {
                        Log.d("Theme", "Created file : " + output.getAbsolutePath());
                    }
                }
                // Opening the stream truncates any existing PNG of the same name, so an earlier
                // background is overwritten.
                FileOutputStream out = new FileOutputStream(output);
                try {
                    // PNG is lossless, so the quality value does not change the output. The bitmap
                    // is recycled after writing and must not be used again.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    bitmap.recycle();
                } finally {
                    out.close();
                }
                if (Utils.debug) {
                    Log.d("Theme", "output file : " + output.getPath());
                }
                return output.getPath();

            } catch (Exception e) {
                Log.d("ThemeManager", "Error : LoadBackgroundFromSharedPreferences");

                e.printStackTrace();
            }

        }
        return null;
    }


}
