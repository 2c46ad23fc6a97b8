package com.welretia.sdk;

/**
 * Told when a rewarded video has been watched to its reward.
 */
public interface IAdsListener {

    /**
     * Carries no argument naming the video, so one listener can't tell shared calls apart.
     */
    void onAdsComplete();
}
