/*
 * Stores and reads strings in a private SharedPreferences file named mlad_prefs. The file is
 * opened through the application context of the SDK's current activity, so the SDK must already
 * hold an activity.
 */
package com.ml.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ml.mladsdk.MLADSDK;

/**
 * The SDK's values kept in the app's SharedPreferences.
 */
public class PrefsUtils {

    private static final String PREFS_NAME = "mlad_prefs";

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply commits in memory at once and writes to disk in the background, so the caller
        // never sees a failed write.
        prefs().edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs() {
        // The application context is used so the same preferences are reached whichever activity
        // is current.
        return MLADSDK.getInstance().getActivity().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
