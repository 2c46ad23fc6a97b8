/*
 * Closes the popup on its own after the delay it is posted with. For any type except eidosAll2 it
 * reports onClose(true), cancels other pending copies of itself, dismisses the window and
 * finishes.
 */
package com.welretia.game.sdk.Function.popup;

final class PopupTimeoutTask implements Runnable {
    private PopupActivity popupActivity;

    PopupTimeoutTask(PopupActivity popupActivity) {
        this.popupActivity = popupActivity;
    }

    @Override
    public final void run() {
        if (!this.popupActivity.type.equals("eidosAll2")) {
            this.popupActivity.eventListener.onClose(true);
            this.popupActivity.handler.removeCallbacks(this.popupActivity.timeoutTask);
            this.popupActivity.popupWindow.dismiss();
            this.popupActivity.finish();
        }
    }
}
