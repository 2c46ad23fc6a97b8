package com.welretia.sdk.channel.splash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the channel splash ("show", "click") kept until the ad channel reports them.
 */
public class Utils {
    private static SharedPreferences preferences;

    public static void initPreferences(Context context) {
        preferences = context.getSharedPreferences("welretia_splash", Context.MODE_PRIVATE);
    }

    public static boolean readPreferences(String key) {
        // Unset keys read false. initPreferences must run first, or this throws
        // NullPointerException.
        return preferences.getBoolean(key, false);
    }

    public static void writePreferences(String key, boolean value) {
        // commit() writes synchronously on the calling thread.
        preferences.edit().putBoolean(key, value).commit();
    }
}
