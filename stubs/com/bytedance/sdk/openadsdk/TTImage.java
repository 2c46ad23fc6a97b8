/*
 * Stand-in for the CSJ (Pangle) ad SDK's TTImage: one image URL of a native ad.
 * It is not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

/**
 * An image of a {@link TTNativeAd}; valid when it has a non-empty URL.
 */
public class TTImage {

    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isValid() {
        return imageUrl != null && !imageUrl.isEmpty();
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
