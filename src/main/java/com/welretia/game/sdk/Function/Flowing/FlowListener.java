package com.welretia.game.sdk.Function.Flowing;

import com.welretia.game.sdk.Function.popup.DisplayCallback;

/**
 * A DisplayCallback that also hears whether an ad's flow may start.
 */
public interface FlowListener extends DisplayCallback {

    /**
     * All defaults are empty, so an implementer overrides only the events it needs.
     */
    default void onFlowStart() {
    }

    default void onFlowFail() {
    }
}
