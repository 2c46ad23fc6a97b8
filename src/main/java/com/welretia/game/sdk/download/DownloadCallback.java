/*
 * Declares four hooks a download reports through: progress, error, result, completion.
 */
package com.welretia.game.sdk.download;

public interface DownloadCallback {
    void onProgress(int progress);

    void onError(Exception exception);

    void onResult(Object object);

    void onComplete();
}
