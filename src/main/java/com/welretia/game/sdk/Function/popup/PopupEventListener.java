/*
 * Relays the popup's show, click, finish, failure and close events to PopupActivity's sdkListener
 * when it is set and always to its fallbackListener, logging each; load events are ignored. It
 * reads the activity's package-visible fields when each event arrives, so onCreate must have
 * chosen the listeners before the first event.
 */
package com.welretia.game.sdk.Function.popup;

import com.welretia.game.sdk.util.JumpToURL;
import com.welretia.game.sdk.util.TuttiLogger;

final class PopupEventListener implements DisplayCallback {
    private PopupActivity popupActivity;

    PopupEventListener(PopupActivity popupActivity) {
        this.popupActivity = popupActivity;
    }

    @Override
    public final void onShowSuccess() {
        // sdkListener may be null and is then skipped, while fallbackListener is called with no
        // check.
        if (this.popupActivity.sdkListener != null) {
            this.popupActivity.sdkListener.onShowSuccess();
        }
        this.popupActivity.fallbackListener.onShowSuccess();
        // Besides forwarding, a successful show starts the 5000 ms auto-close timer and enables
        // image clicks for this popup.
        this.popupActivity.handler.postDelayed(this.popupActivity.timeoutTask, 5000);
        JumpToURL.allowClick = true;
        TuttiLogger.d("Eidos5", "SetSuccess");
    }

    @Override
    public final void onClickLoading() {
        if (this.popupActivity.sdkListener != null) {
            this.popupActivity.sdkListener.onClickLoading();
        }
        this.popupActivity.fallbackListener.onClickLoading();
        TuttiLogger.d("Eidos5", "ClickLoading");
    }

    @Override
    public final void onLoadStart() {
    }

    @Override
    public final void onLoadFinish() {
    }

    @Override
    public final void onLoadSuccess() {
    }

    @Override
    public final void onShowFinish() {
        if (this.popupActivity.sdkListener != null) {
            this.popupActivity.sdkListener.onShowFinish();
        }
        this.popupActivity.fallbackListener.onShowFinish();
        TuttiLogger.d("Eidos5", "SetFinish");
    }

    @Override
    public final void onLoadFailed(String error) {
    }

    @Override
    public final void onShowFailed(String cause) {
        if (this.popupActivity.sdkListener != null) {
            this.popupActivity.sdkListener.onShowFailed(cause);
        }
        this.popupActivity.fallbackListener.onShowFailed(cause);
        TuttiLogger.d("Eidos5", "SetFailed:" + cause);
    }

    @Override
    public final void onClose(Boolean status) {
        if (this.popupActivity.sdkListener != null) {
            this.popupActivity.sdkListener.onClose(status);
        }
        this.popupActivity.fallbackListener.onClose(status);
        TuttiLogger.d("Eidos5", "Close");
    }
}
