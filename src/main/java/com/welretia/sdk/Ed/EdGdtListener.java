package com.welretia.sdk.Ed;

/**
 * Callback contract for splash-ad events relayed from the SplashAD loader.
 */
public interface EdGdtListener {

    void onADDismissed();
    void onNoAD(String ads);
    void onADPresent();
    void onADClicked();
    void onADTick(long l);
    void onADExposure();
}
