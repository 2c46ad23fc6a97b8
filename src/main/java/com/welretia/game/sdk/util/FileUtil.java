/*
 * Reads, writes and clears string values in private SharedPreferences files named by the caller.
 * Callers share state only through the file and key names. For example, FlowingPlayer reads
 * "Tutti_link" under the current key.
 */
package com.welretia.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences kept in named files.
 */
public class FileUtil {

    public static void putPreferences(Context context, String file, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk when this returns, at the cost of
        // blocking the calling thread.
        sp.edit().putString(key, value).commit();
    }

    /**
     * Returns "" for a missing key.
     */
    public static String getPreferences(Context context, String file, String key) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void clearPreferences(Context context, String file) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // Removes every key in that one file. Other preference files are untouched.
        sp.edit().clear().commit();
    }
}
