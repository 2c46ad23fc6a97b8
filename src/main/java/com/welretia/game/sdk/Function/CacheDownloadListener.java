/*
 * Turns download events for one URL into LoadCallback calls and keeps CacheManager's cache records
 * in step. Progress events record the file size that CacheManager.checkCache later compares with
 * the file on disk. The final result becomes the manager's cachedPath and is marked as cached
 * before success is reported.
 */
package com.welretia.game.sdk.Function;

import android.app.Activity;

import com.welretia.game.sdk.download.DownloadCallback;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.MathUtil;
import com.welretia.game.sdk.util.TuttiLogger;

final class CacheDownloadListener implements DownloadCallback {
    private CacheManager cacheManager;
    private LoadCallback callback;
    private String url;
    private Activity activity;

    CacheDownloadListener(CacheManager cacheManager, LoadCallback callback, String url, Activity activity) {
        this.cacheManager = cacheManager;
        this.callback = callback;
        this.url = url;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object o) {
        String cachePath = o.toString();
        cacheManager.cachedPath = cachePath;
        cacheManager.markCached(activity, url);
        TuttiLogger.d("CacheCallback", "file Add:" + cachePath);
        callback.onLoadSuccess();
    }

    @Override
    public final void onProgress(int dataSize) {
        //记录被缓存的文件大小
        int start = this.url.lastIndexOf("/");
        int typeEndPoint = this.url.lastIndexOf(".");
        // Builds the preference key the same way checkCache does, from the last path segment
        // through three characters after the last dot, so .../banner.png gives
        // md5Suffix("banner.png"). Each call overwrites the stored size and fires onLoadStart
        // again.
        String md5Name = MathUtil.md5Suffix(this.url.substring(start + 1, typeEndPoint + 4));
        FileUtil.putPreferences(this.activity, "filesize", md5Name, String.valueOf(dataSize));
        callback.onLoadStart();
    }

    @Override
    public final void onComplete() {
        callback.onLoadFinish();
    }

    @Override
    public final void onError(Exception err) {
        callback.onLoadFailed(err.toString());
    }
}
