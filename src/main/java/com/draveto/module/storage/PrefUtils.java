/*
 * Reads and writes boolean module settings in one private preferences file, which is opened again
 * from the given Context on every call.
 */
package com.draveto.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The modules' settings, kept in one SharedPreferences file.
 */
public class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("module_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after it already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
