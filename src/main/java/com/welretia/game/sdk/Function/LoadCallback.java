package com.welretia.game.sdk.Function;

/**
 * Events of loading an ad's media into the cache.
 */
public interface LoadCallback {

    default void onLoadStart() {
    }

    default void onLoadFinish() {
    }

    void onLoadSuccess();

    void onLoadFailed(String error);
}
