/*
 * Reads and writes boolean flags in the app's default SharedPreferences; a key that was never
 * written reads as false.
 */
package com.weldemex.recoveryfiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {


    public static Boolean getPreference(final String key, final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return (prefs.getBoolean(key, false));
    }

    public static void setPreference(final String key, final Boolean value, final Context context) {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value is stored by the time setPreference returns.
        editor.commit();
    }

}
