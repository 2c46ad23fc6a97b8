package com.welretia.sdk;

/**
 * Answer of the ad lookup: one ad to show, ads to chain with the network splash, or none.
 */
public interface OnAdsInitListener {

    void onChange();

    /**
     * WelretiaOtherAds calls this when the lookup answers with continuous set to true.
     */
    void onContinuity();

    void onFailed(String error);
}
