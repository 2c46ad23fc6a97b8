/*
 * Downloads one url on a new thread and reports to an optional listener on the main thread. The
 * listener is read only when each posted event runs, so it may be set after start, and a null
 * listener drops the events. The target file is named by the last path segment of the url, and a
 * file of the same name is overwritten. checkMd5 is a separate static check that compares a file's
 * MD5 with an expected hex string.
 */
package com.welretia.mdownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welretia.mhotfix.ChannelInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads one url on a background thread into the app's files/hotfix directory.
 */
public final class DownloadTask {
    private static final String DIR_NAME = "hotfix";
    /**
     * Thirty seconds, used for both the connect and each read. A longer stall throws a timeout
     * that ends in onFailure.
     */
    private static final int TIMEOUT = 30000;

    private final Context context;
    private final String url;
    private DownloadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the download; onPrepare comes first, then onComplete or onFailure. */
    public void start() {
        // onPrepare is queued before the worker thread starts. The result is later queued on the
        // same main-looper handler, so onPrepare is delivered first.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPrepare();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        // For ".../patch/fix.dex" this gives "fix.dex". A url ending in "/" gives "", which fails
        // just below.
        final String fileName = ChannelInfo.getFileName(url);
        final File file = new File(new File(context.getFilesDir(), DIR_NAME), fileName);
        HttpURLConnection connection = null;
        try {
            if (fileName.length() == 0) {
                throw new IOException("no file name in url: " + url);
            }
            File dir = file.getParentFile();
            // mkdirs returns false when the directory already exists, so isDirectory is what tells
            // an existing directory from one that could not be made.
            if (!dir.mkdirs() && !dir.isDirectory()) {
                throw new IOException("cannot create " + dir);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // append false truncates any earlier file of the same name before writing.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, false)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // The streams are already closed here, so the path reported in onComplete points at a
            // complete file.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onComplete(fileName, file.getAbsolutePath(), file);
                    }
                }
            });
        } catch (final Exception e) {
            // On early failures, such as no file name or no directory, nothing was written, so
            // there is nothing to delete.
            if (file.isFile()) {
                file.delete();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
            });
        } finally {
            // The connection is closed on both outcomes. The posted Runnable only queues the
            // event, so this runs before the listener is called.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Whether the MD5 of the file's bytes, in hex, equals md5 (case ignored); false if unreadable. */
    public static boolean checkMd5(String path, String md5) {
        // A null path or a null md5 returns false without reading anything.
        if (path == null || md5 == null) {
            return false;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = new FileInputStream(path)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps the byte non-negative, so each byte gives exactly two
                // lower-case hex digits, 32 in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            // The expected value is trimmed and compared ignoring case, so an upper-case digest
            // with trailing spaces still matches.
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            return false;
        }
    }
}
