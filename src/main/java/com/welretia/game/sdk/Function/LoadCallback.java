package com.welretia.game.sdk.Function;

/**
 * Events of loading an ad's media into the cache; a listener overrides those it needs.
 */
public interface LoadCallback {

    /**
     * Every event has an empty default; none must be overridden.
     */
    default void onLoadStart() {
    }

    default void onLoadFinish() {
    }

    default void onLoadSuccess() {
    }

    default void onLoadFailed(String error) {
    }
}
