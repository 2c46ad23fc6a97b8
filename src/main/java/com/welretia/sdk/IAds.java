/*
 * Declares the three ad kinds a channel shows; only rewarded video reports back.
 */
package com.welretia.sdk;

/**
 * An ad channel.
 */
public interface IAds {

    void bannerAd();

    void interstitialAd();

    void rewardedVideoAd(IAdsListener listener);
}
