/*
 * Stand-in for a repackaged copy of the Glide image loader (com.glide_four.glide): hands on to the
 * served Glide 3.7.0. It is not the vendor's code.
 */
package com.glide_four.glide;

import android.app.Activity;

import com.bumptech.glide.RequestManager;

/**
 * Entry point kept under the repackaged name; loading is done by {@link com.bumptech.glide.Glide}.
 */
public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Activity activity) {
        return com.bumptech.glide.Glide.with(activity);
    }
}
