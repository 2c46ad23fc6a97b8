/*
 * Stand-in for the CSJ (Pangle) ad SDK's TTAdManager: makes TTAdNative loaders.
 * It is not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Made by {@link TTAdSdk#init}; hands out one new {@link TTAdNative} per call.
 */
public final class TTAdManager {

    /** Version string of this stand-in. */
    public static final String SDK_VERSION = "0.1-stand-in";

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }
}
