/*
 * Android service that downloads one APK per start request on a worker thread and then opens the
 * system installer for it. onStartCommand skips a URL equal to the one kept in the "ApkInfo"
 * preferences. Otherwise it starts a DownloadTask keyed by the start id and stores the URL. The
 * task writes apkFile under cacheDir and posts its result to handler, which clears the stored URL
 * and calls installApk. The static flags shared with DownloadHandler, together with the
 * activity-lifecycle callback registered in onCreate, can hold an install back until an activity
 * of the app starts.
 */
package com.welretia.game.sdk.download;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.welretia.game.sdk.TDFileProvider;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.JumpToURL;
import com.welretia.game.sdk.util.TuttiLogger;

import java.io.File;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class DownloadService extends Service implements Application.ActivityLifecycleCallbacks {

    /**
     * Built while the service is constructed, so it is bound to the main looper; DownloadTask
     * posts its outcome here.
     */
    final Handler handler = new DownloadHandler(DownloadService.this);
    /**
     * Each running DownloadTask sets this to its target file and the handler deletes it on
     * failure, so with overlapping downloads it names the latest one.
     */
    File apkFile;
    String cacheDir;
    /**
     * This static state is shared with DownloadHandler and reset in onCreate. is2apk enables the
     * deferred install path; waitingForActivity is set after an install while an activity start is
     * awaited. installPending marks that an activity has started, and pendingApkUrl holds a path
     * waiting for that start.
     */
    volatile static Boolean is2apk;
    volatile static Boolean waitingForActivity;
    volatile static Boolean installPending;
    volatile static String pendingApkUrl;

    // 使用系统默认的证书校验
    public static void initDefaultSsl() {
        try {
            // Passing null managers to init selects the platform's default key and trust managers.
            // Installing the result as the default factory affects every later HttpsURLConnection
            // in the process.
            final SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read once when the class is initialised; DownloadTask sets it on each connection it opens.
     */
    public static final HostnameVerifier HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Opens the system installer for the file at downPath through an ACTION_VIEW intent with the
     * APK MIME type. NEW_TASK is required because a service has no activity task to start into.
     */
    final void installApk(String downPath) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final File file = new File(downPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // a file:// uri is refused from API 24 on
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //读取权限
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 24 the file is exposed as a content URI through TDFileProvider, under an
            // authority built from the host app's package name plus a fixed suffix.
            String authority = this.getPackageName() + ".welretia.fileprovider";
            TuttiLogger.d("DownloadService", authority);
            TuttiLogger.d("DownloadService", downPath);
            Uri contentUri = TDFileProvider.getUriForFile(getApplicationContext(), authority, file);

            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //读取权限
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TuttiLogger.d("DownloadService", this.getPackageName() + ".welretia.fileprovider");
                TuttiLogger.d("DownloadService", downPath);
                Uri contentUri = Uri.parse("file://" + file.getAbsolutePath());
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                // Below API 23 no read grant is added, only the task flag.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // External storage is used only when it is mounted; otherwise the cache lives under the
        // app's private files directory. In either case DownloadTask creates the folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WelreTia/cache";
        } else {
            cacheDir = getApplicationContext().getFilesDir().getAbsolutePath() + "/WelreTia/cache";
        }
        // is2apk is copied from JumpToURL each time the service is created, and the two wait flags
        // start cleared.
        is2apk = JumpToURL.Is2apk_url;
        waitingForActivity = false;
        installPending = false;
        // Registering here lets onActivityStarted release an install that is being held back.
        getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        String url = JumpToURL.getInstance().getURL();
        String apkInfo = FileUtil.getPreferences(DownloadService.this, "ApkInfo", "url");
        // A URL equal to the stored one starts no second thread while its download runs, since the
        // handler clears the entry only when a download ends. The start id becomes the task's
        // notification id and the id it stops the service with.
        if (!url.equals(apkInfo)) {
            new DownloadTask(DownloadService.this, url, startId).start();
            Toast.makeText(getApplicationContext(), "正在下载", Toast.LENGTH_LONG).show();
            FileUtil.putPreferences(DownloadService.this, "ApkInfo", "url", url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Acts only while waitingForActivity is set: it marks installPending and unregisters, so
        // it fires at most once per registration. If the handler already parked a path, it resets
        // both flags and installs that path now. Otherwise the next finished download sees
        // installPending and installs directly.
        if (waitingForActivity) {
            installPending = true;
            getApplication().unregisterActivityLifecycleCallbacks(this);
            if (pendingApkUrl != null) {
                waitingForActivity = false;
                installPending = false;
                String url = pendingApkUrl;
                pendingApkUrl = null;
                installApk(url);
            }
        }
        TuttiLogger.d("DownloadService", "onActivityStarted");
    }

    /**
     * The remaining lifecycle callbacks only log.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        TuttiLogger.d("DownloadService", "onActivityCreated");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TuttiLogger.d("DownloadService", "onActivityResumed");

    }

    @Override
    public void onActivityPaused(Activity activity) {
        TuttiLogger.d("DownloadService", "onActivityPaused");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        TuttiLogger.d("DownloadService", "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TuttiLogger.d("DownloadService", "onActivityDestroyed");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        TuttiLogger.d("DownloadService", "onActivityStopped");
    }
}
