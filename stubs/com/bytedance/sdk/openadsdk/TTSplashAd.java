/*
 * Stand-in for the CSJ (Pangle) ad SDK's TTSplashAd: a splash ad with a 3 s countdown.
 * It is not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * A loaded splash ad. Its view is a plain {@link View}; setting the interaction listener shows
 * the ad at once and ends it {@link #COUNTDOWN_MS} later.
 */
public class TTSplashAd {

    /** Length of the splash countdown. */
    public static final long COUNTDOWN_MS = 3000;
    /** Interaction type passed to the listener (the ad opens a page). */
    public static final int INTERACTION_TYPE = 2;

    private final View splashView;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        splashView = new View(context);
        splashView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, INTERACTION_TYPE);
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener l) {
        listener = l;
        if (l == null) {
            return;
        }
        // onAdSkip is never reported here, though the real SDK reports a skip.
        TTAdSdk.post(() -> l.onAdShow(splashView, INTERACTION_TYPE), 0);
        TTAdSdk.post(l::onAdTimeOver, COUNTDOWN_MS);
    }

    /** Show, click, skip and end of a splash ad. */
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
