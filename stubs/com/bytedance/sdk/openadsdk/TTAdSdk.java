/*
 * Stand-in for the CSJ (Pangle) ad SDK's TTAdSdk: init and the ad manager, nothing more.
 * It is not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Entry point of the stand-in. {@link #getAdManager()} returns null until {@link #init} has run.
 */
public final class TTAdSdk {

    static final String TAG = "TTAdSdk";

    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        // Unlike the real init, this only logs the config.
        Log.i(TAG, "init " + config);
        adManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    /** Runs {@code task} on the main looper after {@code delayMs} (0 = next turn). */
    static void post(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
