/*
 * logWarning joins its three parts into one warning under the tag, and removePref drops the key
 * with commit, which writes synchronously and whose result is ignored.
 */
package com.android.launcher3;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * Logs a stored preference value that is not supported, and drops it.
 */
public final class PrefsLogger {

    public static void logWarning(String prefix, String value, String suffix, String tag) {
        Log.w(tag, prefix + value + suffix);
    }

    public static void removePref(SharedPreferences preferences, String editorName, String key) {
        preferences.edit().remove(key).commit();
    }
}
