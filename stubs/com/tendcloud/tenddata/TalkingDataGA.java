/*
 * Stand-in for the TalkingData game analytics SDK's TalkingDataGA: logs events instead of
 * sending them. It is not the vendor's code.
 */
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.Map;

/**
 * Analytics events, written to the log with tag {@link #TAG}.
 */
public final class TalkingDataGA {

    public static final String TAG = "TalkingDataGA";

    private TalkingDataGA() {
    }

    public static void onEvent(String eventId, Map<String, ?> params) {
        Log.i(TAG, "onEvent " + eventId + " " + params);
    }
}
