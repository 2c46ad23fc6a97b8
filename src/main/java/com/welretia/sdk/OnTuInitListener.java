package com.welretia.sdk;

/**
 * Result of loading the current lookup ad.
 */
public interface OnTuInitListener {

    void onSucceed();

    /**
     * When loading fails, error names the media URL that failed.
     */
    void onFailed(String error);
}
