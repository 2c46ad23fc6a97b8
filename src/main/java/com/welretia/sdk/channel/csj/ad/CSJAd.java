/*
 * Adapts IAds to the AdSDK singleton. The constructor stores the Activity and posts SDK
 * initialization with WelretiaSDK's parameters to the UI thread. Each ad method then posts its
 * matching AdSDK call the same way, so every AdSDK call runs on the UI thread.
 */
package com.welretia.sdk.channel.csj.ad;

import android.app.Activity;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IAds;
import com.welretia.sdk.IAdsListener;

public class CSJAd implements IAds {
    /**
     * Static, so every instance shares it, and each new constructor call replaces the Activity
     * that earlier instances use.
     */
    private static Activity mActivity;

    public CSJAd(Activity activity) {
        mActivity = activity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSDK.getInstance().initSDK(mActivity,WelretiaSDK.getInstance().getSDKParams());
            }
        });
    }

    @Override
    public void bannerAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSDK.getInstance().showBanner();
            }
        });
    }

    @Override
    public void interstitialAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSDK.getInstance().showInterstitial();
            }
        });
    }

    @Override
    public void rewardedVideoAd(IAdsListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSDK.getInstance().showVideo(listener);
            }
        });
    }

}
