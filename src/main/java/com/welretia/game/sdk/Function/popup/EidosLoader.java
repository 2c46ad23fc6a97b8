/*
 * Loads an image or gif ad through CacheManager, then opens PopupActivity to show it.
 * loadImageWithCallback wraps the listener and an extra LoadCallback in a ChainedListener, and
 * loadImage wraps the listener alone in a ForwardingListener. Showing first sets
 * SdkSettings.currentKey: "eidosAll2" gives "tutti_eidos2", and any other type gives EIDOS1_KEY.
 */
package com.welretia.game.sdk.Function.popup;

import android.app.Activity;
import android.content.Intent;

import com.welretia.game.sdk.Function.CacheManager;
import com.welretia.game.sdk.Function.LoadCallback;
import com.welretia.game.sdk.SdkSettings;

/**
 * Loads an image or gif ad into the cache and shows it in PopupActivity.
 */
public class EidosLoader {
    private final Activity activity;

    public EidosLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadImageWithCallback(String url, DisplayCallback listener, LoadCallback callback) {
        CacheManager.getInstance().loadWithListener(activity, url, new ChainedListener(this, listener, callback));
    }

    public void loadImage(String url, DisplayCallback listener) {
        CacheManager.getInstance().loadWithListener(activity, url, new ForwardingListener(this, listener));
    }

    public void showImage(String type) {
        show(type, "no");
    }

    public void showGif(String type) {
        show(type, "yes");
    }

    private void show(String type, String isGif) {
        SdkSettings.currentKey = type.equals("eidosAll2") ? "tutti_eidos2" : SdkSettings.EIDOS1_KEY;
        Intent intent = new Intent(activity, PopupActivity.class);
        intent.putExtra("type", type);
        // PopupActivity reads IsGif as the string "yes" or "no", not as a boolean.
        intent.putExtra("IsGif", isGif);
        activity.startActivity(intent);
    }
}
