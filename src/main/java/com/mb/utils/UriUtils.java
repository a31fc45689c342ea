package com.mb.utils;

import android.net.Uri;

public class UriUtils {

    /**
     * Static helpers only; this class is not meant to be instantiated.
     */
    private UriUtils() { }

    /**
     * Compare two <code>Uri</code> instances for equality.  Either uri1,
     * or uri2, or both, can be <code>null</code>.  If uri1 is <code>null</code>
     * and uri2 is <code>null</code>, return true.  If both uri1 and uri2
     * are not <code>null</code>, then return <code>uri1.equals(uri2)</code>.
     */
    public static boolean areEqual(Uri uri1, Uri uri2) {
        if (uri1 == null && uri2 == null) {
            return true;
        } else if (uri1 != null && uri2 != null) {
            return uri1.equals(uri2);
        } else {
            return false;
        }
    }

    /**
     * Parse the uriString and return a uri.  If uriString is <code>null</code>,
     * then return <code>null</code>.
     */
    public static Uri parseUriOrNull(String uriString) {
        return uriString == null ? null : Uri.parse(uriString);
    }

    /**
     * Convert the uri to its String form or <code>null</code> if uri is <code>null</code>.
     */
    public static String uriToString(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
