package com.welretia.mdownload;

import java.io.File;

/**
 * Progress of one DownloadTask; every call arrives on the main thread.
 */
public interface DownloadListener {

    /**
     * Comes first; onComplete or onFailure follows.
     */
    void onPrepare();

    void onComplete(String fileName, String path, File file);

    void onFailure(Throwable e);
}
