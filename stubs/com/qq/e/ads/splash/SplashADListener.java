/*
 * Stand-in for the GDT (Tencent) ad SDK's SplashADListener: the splash ad's callbacks.
 * It is not the vendor's code.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Callbacks of a {@link SplashAD}, all on the main thread.
 */
public interface SplashADListener {
    void onNoAD(AdError adError);

    void onADTick(long millisUntilFinished);

    void onADPresent();

    void onADExposure();

    void onADDismissed();

    void onADClicked();
}
