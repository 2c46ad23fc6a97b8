/*
 * Each download call starts its own thread, writes the url's body to a file under dir, and posts
 * the outcome to the main thread. All calls share one listener field. On success the listener gets
 * onProgress with the byte count, then onResult with the absolute path, then onComplete. On
 * failure the file is deleted and onError gets the exception.
 */
package com.welretia.game.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.welretia.game.sdk.download.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads ad media into the cache on a background thread and reports to the loading listener on the
 * main thread; the listener is read when the result arrives.
 */
public class DownloadCache {
    private static final DownloadCache instance = new DownloadCache();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadCallback listener;

    public static DownloadCache getInstance() {
        return instance;
    }

    public void setOnLoadingListener(DownloadCallback listener) {
        this.listener = listener;
    }

    /**
     * Saves the url's file as dir + the md5 name of the file, the path CacheManager computes.
     */
    public void download(final String url, final String dir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int start = url.lastIndexOf("/");
                int typeEndPoint = url.lastIndexOf(".");
                final File file = new File(dir + MathUtil.md5Suffix(url.substring(start + 1, typeEndPoint + 4)));
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // A non-200 response is thrown into the same catch as network errors, so
                    // onError sees the code and the url.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
                    }
                    // total counts the bytes written. It is reported once, after the copy ends,
                    // not during it.
                    int total = 0;
                    byte[] buffer = new byte[8192];
                    // Both streams are closed before the result is posted, so the file is complete
                    // when onResult hands out its path.
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            total += read;
                        }
                    }
                    // This final copy of total is what the posted Runnable captures.
                    final int size = total;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(size);
                            listener.onResult(file.getAbsolutePath());
                            listener.onComplete();
                        }
                    });
                } catch (final Exception e) {
                    // Removes a partial or empty file, so a failed download leaves nothing at the
                    // cached path.
                    file.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
