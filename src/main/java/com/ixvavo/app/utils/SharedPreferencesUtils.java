/*
 * Reads and writes boolean and string values in a single private preferences file named by a
 * Config constant. Every accessor fetches the same file through sp, so all callers share one
 * store.
 */
package com.ixvavo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvavo.app.config.Config;

/**
 * 说明：SharedPreferences 读写，统一放在 Config.KEY_SHARED_PREFERENCES_NAME 里
 */
public class SharedPreferencesUtils {

    /**
     * Looked up on each call rather than cached. MODE_PRIVATE keeps the file readable only by this
     * app.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Config.KEY_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // defValue comes back when the key has never been written.
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() commits to memory at once and writes to disk in the background, so a following
        // get in the same process sees the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
