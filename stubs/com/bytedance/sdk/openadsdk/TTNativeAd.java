/*
 * Stand-in for the CSJ (Pangle) ad SDK's TTNativeAd: a native (image) interstitial whose views
 * the caller builds. It is not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * A loaded native ad. It always renders as non-express, so the caller draws it: one image at
 * {@link #IMAGE_URL_PREFIX} + code id + ".png", and a small solid logo.
 */
public class TTNativeAd {

    /** Start of the image URL; the slot's code id and ".png" follow. */
    public static final String IMAGE_URL_PREFIX = "https://ads.csj.example/";
    /** Width and height of the logo bitmap, in pixels. */
    public static final int LOGO_SIZE = 16;

    private final View adView;
    private final AdSlot slot;
    private final List<TTImage> images;
    private AdInteractionListener listener;

    TTNativeAd(Context context, AdSlot slot) {
        this.slot = slot;
        adView = new View(context);
        images = Collections.singletonList(new TTImage(IMAGE_URL_PREFIX + slot.getCodeId() + ".png"));
    }

    public void setExpressRenderListener(ExpressRenderListener l) {
        if (l == null) {
            return;
        }
        TTAdSdk.post(() -> l.onRenderSuccess(adView, slot.getExpressViewAcceptedWidth(),
                slot.getExpressViewAcceptedHeight(), false), 0);
    }

    /**
     * Reports the show at once; clicks on the click views and creative views are reported to
     * {@code l}. Null views in the lists are skipped. The container and dislike view are not
     * needed by the stand-in.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, AdInteractionListener l) {
        listener = l;
        if (l == null) {
            return;
        }
        if (clickViews != null) {
            for (View v : clickViews) {
                if (v != null) {
                    v.setOnClickListener(clicked -> l.onAdClicked(clicked, this));
                }
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                if (v != null) {
                    v.setOnClickListener(clicked -> l.onAdCreativeClick(clicked, this));
                }
            }
        }
        TTAdSdk.post(() -> l.onAdShow(this), 0);
    }

    /** Reports a show through the listener given to {@link #registerViewForInteraction}. */
    public void showInteractionExpressAd(Activity activity) {
        AdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        TTAdSdk.post(() -> l.onAdShow(this), 0);
    }

    public Bitmap getAdLogo() {
        // A new gray bitmap on each call; the real SDK returns the platform's own logo.
        Bitmap logo = Bitmap.createBitmap(LOGO_SIZE, LOGO_SIZE, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public List<TTImage> getImageList() {
        return images;
    }

    /** Render result of a native ad; {@code isExpress} is false in the stand-in. */
    public interface ExpressRenderListener {
        void onRenderSuccess(View view, float width, float height, boolean isExpress);
    }

    /** Show and clicks of a native ad. */
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
