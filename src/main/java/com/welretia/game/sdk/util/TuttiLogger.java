/*
 * Writes debug and error lines to the Android log, using the tag "TuttiSDK" when the caller gives
 * none.
 */
package com.welretia.game.sdk.util;

import android.util.Log;

public class TuttiLogger {
    private static final String TAG = "TuttiSDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
