/*
 * Stand-in for the CSJ (Pangle) ad SDK's TTAdDislike: holds the dislike callback type only.
 * It is not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

/**
 * The dislike choice on an ad; see {@link TTNativeExpressAd#setDislikeCallback}.
 */
public interface TTAdDislike {

    /** What the user did with the dislike choice. */
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
