/*
 * Wraps android.util.Log with a fixed tag: progress logs at debug level and parameter logs at info
 * level.
 */
package com.welretia.sdk.log;

import android.util.Log;

/**
 * A tagged logger for the channels.
 */
public class LogUtil {
    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    /**
     * Each call makes a new logger; none are cached.
     */
    public static LogUtil of(String tag) {
        return new LogUtil(tag);
    }

    public void progress(String message) {
        Log.d(tag, message);
    }

    public void parameter(String message) {
        Log.i(tag, message);
    }
}
