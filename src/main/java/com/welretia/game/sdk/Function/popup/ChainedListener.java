/*
 * Sends each load event to two callbacks: the display listener first, then the load callback. It
 * logs start, success and failure, and ignores show, click and close events. Both callbacks are
 * used on every load event with no null check, so neither may be null when loading starts.
 */
package com.welretia.game.sdk.Function.popup;

import com.welretia.game.sdk.Function.LoadCallback;
import com.welretia.game.sdk.util.TuttiLogger;

final class ChainedListener implements DisplayCallback {
    private DisplayCallback listener;
    private LoadCallback callback;

    ChainedListener(EidosLoader loader, DisplayCallback listener, LoadCallback callback) {
        this.listener = listener;
        this.callback = callback;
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
        this.callback.onLoadStart();
        TuttiLogger.d("Eidos6", "GetStart");
    }

    @Override
    public final void onLoadFinish() {
        this.listener.onLoadFinish();
        this.callback.onLoadFinish();
    }

    @Override
    public final void onLoadSuccess() {
        this.listener.onLoadSuccess();
        this.callback.onLoadSuccess();
        TuttiLogger.d("Eidos6", "GetSuccess");
    }

    @Override
    public final void onShowFinish() {
    }

    @Override
    public final void onLoadFailed(String error) {
        this.listener.onLoadFailed(error);
        this.callback.onLoadFailed(error);
        TuttiLogger.d("Eidos6", "GetFailed:" + error);
    }

    @Override
    public final void onShowFailed(String cause) {
    }

    @Override
    public final void onClose(Boolean status) {
    }
}
