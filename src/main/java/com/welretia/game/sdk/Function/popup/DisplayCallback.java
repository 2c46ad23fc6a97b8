package com.welretia.game.sdk.Function.popup;

import com.welretia.game.sdk.Function.LoadCallback;

/**
 * Load events and the events of showing an ad.
 */
public interface DisplayCallback extends LoadCallback {

    /**
     * Show events default to no-ops, like the load events.
     */
    default void onShowSuccess() {
    }

    default void onClickLoading() {
    }

    default void onShowFinish() {
    }

    default void onShowFailed(String cause) {
    }

    /**
     * Takes a boxed Boolean; FlowingPlayer passes true after a timed close.
     */
    default void onClose(Boolean status) {
    }
}
