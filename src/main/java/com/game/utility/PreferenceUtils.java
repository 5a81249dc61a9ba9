/*
 * Static helpers over the default shared preferences, always opened through the application
 * context, so any Context argument works.
 */
package com.game.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    /**
     * Returns an empty string when nothing is stored under the key.
     */
    public static String getPrefValue(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(key, "");
    }

    public static void savePrefValue(String key, String value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putString(key, value);
        // apply writes to disk in the background, while the new value can be read through
        // getPrefValue right away.
        editor.apply();
    }
}
