package com.welretia.game.sdk.Function.popup;

import com.welretia.game.sdk.Function.LoadCallback;

/**
 * Load events and the events of showing an ad.
 */
public interface DisplayCallback extends LoadCallback {

    void onShowSuccess();

    void onClickLoading();

    void onShowFinish();

    void onShowFailed(String cause);

    void onClose(Boolean status);
}
