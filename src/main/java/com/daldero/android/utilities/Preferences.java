/*
 * Provides static string and int accessors over the app's default SharedPreferences. apply updates
 * memory at once and writes to disk later, so a read right after a save sees the new value. A
 * missing key reads as "" or 0, so callers treat "" as "not set", as ActivitySplash does with
 * "id".
 */
package com.daldero.android.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

public class Preferences {

    public static void savePreferences(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getSavedPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void savePreferencesInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getSavedPreferencesInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }
}
