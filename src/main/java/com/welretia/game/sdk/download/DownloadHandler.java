/*
 * Handles the outcome messages that the download thread posts. A message with what 1 means success
 * and carries the ad type, position id and APK path packed into one string; any other what means
 * failure. On success it shows a toast, reports a download event, clears the stored URL and
 * installs the APK through the service, unless the static is2apk flags make it leave the path for
 * the service's activity callback. On failure it deletes the partial file and clears the stored
 * URL.
 */
package com.welretia.game.sdk.download;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welretia.game.sdk.EventTracker;
import com.welretia.game.sdk.util.FileUtil;

final class DownloadHandler extends Handler {
    private DownloadService service;

    DownloadHandler(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            // Splits at the first "ad:", "pos:" and "apk:" markers. For example,
            // "ad:bannerpos:12apk:/c/x.apk" gives type "banner", position "12" and path
            // "/c/x.apk".
            String adType = ((String) msg.obj).substring(((String) msg.obj).indexOf("ad:") + 3, ((String) msg.obj).indexOf("pos:"));
            String adPosId = ((String) msg.obj).substring(((String) msg.obj).indexOf("pos:") + 4, ((String) msg.obj).indexOf("apk:"));
            String downPath = ((String) msg.obj).substring(((String) msg.obj).indexOf("apk:") + 4);
            Toast.makeText(service.getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
            EventTracker.getInstance().trackEvent(adType, adPosId, "download", 1);
            // Clearing the stored URL lets onStartCommand download the same URL again.
            FileUtil.clearPreferences(service, "ApkInfo");
            // With is2apk set, the first finished download installs at once and sets
            // waitingForActivity. A later one that finds installPending false parks its path in
            // pendingApkUrl for onActivityStarted. One that finds installPending true resets both
            // flags and installs.
            if (DownloadService.is2apk) {
                if (DownloadService.waitingForActivity) {
                    if (!DownloadService.installPending) {
                        DownloadService.pendingApkUrl = downPath;
                        return;
                    } else {
                        DownloadService.waitingForActivity = false;
                        DownloadService.installPending = false;
                    }
                } else {
                    DownloadService.waitingForActivity = true;
                }
            }
            service.installApk(downPath);
        } else {
            service.apkFile.delete();
            FileUtil.clearPreferences(service, "ApkInfo");
            Toast.makeText(service.getApplicationContext(), "下载失败，网络异常", Toast.LENGTH_LONG).show();
        }
    }
}
