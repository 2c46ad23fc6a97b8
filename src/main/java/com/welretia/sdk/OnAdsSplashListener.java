package com.welretia.sdk;

/**
 * Events of a shown lookup ad, with its adPosId.
 */
public interface OnAdsSplashListener {

    void onSucceed(String id);

    /**
     * Also called when the ad is closed, with the message "closed".
     */
    void onFailed(String error);

    void onClick(String id);
}
