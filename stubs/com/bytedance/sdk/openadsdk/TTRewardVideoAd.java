/*
 * Stand-in for the CSJ (Pangle) ad SDK's TTRewardVideoAd: a video that "plays" at once and grants
 * the slot's reward. It is not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * A loaded reward video. Showing it reports, in one main-looper turn: show, complete, a verified
 * reward with the slot's amount and name, close.
 */
public class TTRewardVideoAd {

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        TTAdSdk.post(() -> {
            l.onAdShow();
            l.onVideoComplete();
            // The reward is always verified here; the real SDK reports the actual outcome.
            l.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName(), 0, "");
            l.onAdClose();
        }, 0);
    }

    /** Show, click, completion, error, reward, skip and close of a reward video. */
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
