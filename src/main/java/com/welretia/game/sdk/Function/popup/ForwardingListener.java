/*
 * Passes load start, finish, success and failure to one wrapped DisplayCallback and logs start,
 * success and failure; show, click and close events are dropped. It is the single-target form of
 * ChainedListener. The wrapped listener is used on every load event with no null check, so it must
 * not be null.
 */
package com.welretia.game.sdk.Function.popup;

import com.welretia.game.sdk.util.TuttiLogger;

final class ForwardingListener implements DisplayCallback {
    private DisplayCallback listener;

    ForwardingListener(EidosLoader loader, DisplayCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onShowSuccess() {
    }

    @Override
    public final void onClickLoading() {
    }

    @Override
    public final void onLoadStart() {
        this.listener.onLoadStart();
        TuttiLogger.d("Eidos6", "GetStart");
    }

    @Override
    public final void onLoadFinish() {
        this.listener.onLoadFinish();
    }

    @Override
    public final void onLoadSuccess() {
        this.listener.onLoadSuccess();
        TuttiLogger.d("Eidos6", "GetSuccess");
    }

    @Override
    public final void onShowFinish() {
    }

    @Override
    public final void onLoadFailed(String error) {
        this.listener.onLoadFailed(error);
        TuttiLogger.d("Eidos6", "GetFailed:" + error);
    }

    @Override
    public final void onShowFailed(String cause) {
    }

    @Override
    public final void onClose(Boolean status) {
    }
}
