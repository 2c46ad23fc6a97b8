package com.welretia.mhotfix;

import android.util.Log;

/**
 * Log output of the hot-fix client under one tag; nothing is printed until it is enabled.
 */
public final class Logger {
    private static final String TAG = "WelretiaFix";
    /**
     * Volatile, so setEnabled on one thread is seen by logging on others; false by default keeps
     * the logger silent.
     */
    private static volatile boolean enabled;

    private Logger() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Each level checks the flag first, so a disabled logger never calls Log.
     */
    public static void info(String message) {
        if (enabled) {
            Log.i(TAG, message);
        }
    }

    public static void error(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }
}
