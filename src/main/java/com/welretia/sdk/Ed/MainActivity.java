/*
 * Two splash-ad paths that each place an ad into a caller-supplied FrameLayout and relay the SDK
 * callbacks one-to-one to a listener. In the TTAdSdk path, initCsjSplash initializes the SDK and
 * creates a TTAdNative, then loadAd requests a splash ad and adds its view to the container. In
 * the SplashAD path, showGdtSplash builds a SplashAD with an inline listener and fetches and shows
 * it in one call. The two paths share no state.
 */
package com.welretia.sdk.Ed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class MainActivity {
    /**
     * Timeout passed to loadSplashAd; if no ad arrives in time, the SDK calls onTimeout, which is
     * forwarded to the listener.
     */
    private static final int AD_TIME_OUT = 5000;
    /**
     * Assigned only in initCsjSplash, so loadAd throws NullPointerException if it runs before that
     * method.
     */
    private TTAdNative mTTAdNative;

    /**
     * The SDK must be initialized before getAdManager is used, which is why init comes first and
     * loadAd comes last.
     */
    private void initCsjSplash(Context context, String APPID, String EdID, FrameLayout mEdContainer, EdCsjListener listener) {
        TTAdSdk.init(context,new TTAdConfig.Builder()
                .appId(APPID)
                .useTextureView(false)
                .appName("Sample_Game")
                .titleBarTheme(1)
                //是否允许sdk展示通知栏提示
                .allowShowNotify(true)
                //是否允许sdk在屏幕锁定时唤起落地页（点击下载类广告是否直接下载）
                .allowShowPageWhenScreenLock(true)
                //允许直接下载的网络状态集合
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build());
        // The loader is kept in a field because loadAd reads it from there, not from a parameter.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        loadAd(EdID,mEdContainer,listener);
    }




    /**
     * Requests one splash ad for slot EdID at an accepted image size of 1080 by 1920, with deep
     * links allowed. The result arrives asynchronously through the anonymous listener.
     */
    private void loadAd(String EdID, FrameLayout mEdContainer, EdCsjListener listener) {
        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(EdID) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code,message);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad is reported through onEdLoadfail rather than onError, so the listener
                // can tell an empty result from an SDK error.
                if (ad == null) {
                    listener.onEdLoadfail("ad is null");
                    return;
                }
                //获取SplashView
                View mSplashView = ad.getSplashView();
                //将SplashView 添加到容器中
                mEdContainer.addView(mSplashView);
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onAdClicked(view,type);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdShow(view,type);
                    }

                    @Override
                    public void onAdSkip() {
                        listener.onAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        listener.onAdTimeOver();
                    }
                });
            }
        }, AD_TIME_OUT);


    }


    /**
     * SplashAD takes an Activity, not a plain Context. The final constructor argument is 2000,
     * which differs from the 5000 used by the other path.
     */
    private void showGdtSplash(Activity context, String APPID, String EdID, FrameLayout mEdContainer, EdGdtListener listener) {
        SplashAD EdAD = new SplashAD(context, APPID, EdID, new SplashADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // String.valueOf gives the AdError's toString text, or "null" when adError is
                // null, so no exception is thrown here.
                listener.onNoAD(String.valueOf(adError));
            }

            @Override
            public void onADTick(long l) {
                listener.onADTick(l);
            }

            @Override
            public void onADPresent() {
                listener.onADPresent();
            }

            @Override
            public void onADExposure() {
                listener.onADExposure();
            }

            @Override
            public void onADDismissed() {
                listener.onADDismissed();
            }

            @Override
            public void onADClicked() {
                listener.onADClicked();
            }
        }, 2000);

        // Fetching and showing happen in one call. The presence, exposure, tick and dismissal
        // events then arrive through the listener above.
        EdAD.fetchAndShowIn(mEdContainer);

    }

}
