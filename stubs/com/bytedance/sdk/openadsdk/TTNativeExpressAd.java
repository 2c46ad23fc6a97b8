/*
 * Stand-in for the CSJ (Pangle) ad SDK's TTNativeExpressAd: a banner that renders a plain view.
 * It is not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * A loaded express (banner) ad. {@link #render()} reports the view with the slot's express size,
 * then its show. A click on the view reports a click; a long press on it picks the first dislike
 * reason ({@link #DISLIKE_REASON}) through the dislike callback.
 */
public class TTNativeExpressAd {

    /** Interaction type passed to the listener (the ad opens a page). */
    public static final int INTERACTION_TYPE = 2;
    /** Reason given to the dislike callback on a long press. */
    public static final String DISLIKE_REASON = "不感兴趣";

    private final View expressView;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        expressView = new View(context);
        expressView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, INTERACTION_TYPE);
            }
        });
        // The real SDK shows its own dislike dialog; here a long press is the only way to dislike.
        expressView.setOnLongClickListener(v -> {
            if (dislikeCallback == null) {
                return false;
            }
            dislikeCallback.onSelected(0, DISLIKE_REASON);
            return true;
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        listener = l;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void render() {
        ExpressAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        TTAdSdk.post(() -> {
            // Render always succeeds here; onRenderFail is never reported.
            l.onRenderSuccess(expressView, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
            l.onAdShow(expressView, INTERACTION_TYPE);
        }, 0);
    }

    /** Releases the ad: its view reports no more clicks or dislikes. */
    public void destroy() {
        listener = null;
        dislikeCallback = null;
    }

    /** Render, show and click of an express ad. */
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
