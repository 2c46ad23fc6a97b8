/*
 * Worker thread that downloads one APK over HTTPS into the service's cache directory while showing
 * a progress notification, then reports the outcome to DownloadService's handler. The constructor
 * fixes the target path and reads the ad type and position id from JumpToURL. run rewrites the
 * URL, streams the body to disk and updates the notification as the percentage rises. It then
 * posts what 1 with an "ad:…pos:…apk:…" string on success, or what 0 when an exception or a
 * non-200 status occurs. Finally it cancels its notification and calls stopSelf with its start id.
 */
package com.welretia.game.sdk.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;

import com.welretia.game.sdk.util.JumpToURL;
import com.welretia.game.sdk.util.MathUtil;
import com.welretia.game.sdk.util.ResUtil;
import com.welretia.game.sdk.util.TuttiLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

final class DownloadTask extends Thread implements Runnable {
    private DownloadService service;
    private NotificationManager notificationManager;
    /**
     * The service start id; it serves as notification id, as channel id and as the id passed to
     * stopSelf.
     */
    private int notificationId;
    private int notifyId;
    private String url;
    private String adType;
    private String adPosId;
    private String apkPath;

    DownloadTask(DownloadService service, String url, int notificationId) {
        this.service = service;
        this.url = url;
        this.notificationId = notificationId;
        notifyId = notificationId;
        adType = JumpToURL.getInstance().getAdType();
        adPosId = JumpToURL.getInstance().getAdPosId();
        int startCutIndex = url.lastIndexOf("/");
        int endCutIndex = url.lastIndexOf(".");
        String packageName = JumpToURL.getInstance().getPackageName();
        if (packageName == null || packageName.equals("")) {
            packageName = MathUtil.md5(url.substring(startCutIndex + 1, endCutIndex));
        }
        apkPath = service.cacheDir + "/" + packageName + ".apk";
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        TuttiLogger.d("DownloadService", "udid: " + notificationId);
    }

    @Override
    public final void run() {
        String channelId = "";
        Notification.Builder builder;
        NotificationChannel channel = null;
        // API 26 and up require a channel. One is created per download, without sound or
        // vibration, and deleted again once the download succeeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = String.valueOf(notificationId);
            String channelName = "Channel" + notificationId;
            channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            channel.setSound(null, null);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
            notifyId = notificationId;
            builder = new Notification.Builder(service.getApplicationContext(), channelId);
            builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle("Apk Download " + notificationId)
                    .setContentText("正在下载")//提示信息
                    .setNumber(3);//显示数量
            notificationManager.notify(notifyId, builder.build());
        } else {
            // Older releases take the small icon from the host app's "app_icon" drawable via
            // ResUtil.
            builder = new Notification.Builder(service);
            builder.setContentTitle("Apk Download " + notificationId)
                    .setContentText("正在下载")
                    .setSmallIcon(ResUtil.getDrawable(service.getApplicationContext(), "app_icon"));
            notificationManager.notify(notificationId, builder.build());
        }
        TuttiLogger.d("DownloadService", Thread.currentThread().getName());
        service.apkFile = new File(apkPath);
        // Creates the cache folder tree when the target file does not exist yet.
        if (!service.apkFile.exists()) {
            Objects.requireNonNull(service.apkFile.getParentFile()).mkdirs();
        }

        try {
            String sub = url.substring(0, 5);
            if (!sub.equals("https")) {
                StringBuilder sb2 = new StringBuilder(url);
                sb2.insert(4, "s");
                url = sb2.toString();
            } else {
                if (url.contains(" ")) {
                    TuttiLogger.d("DownloadService", "链接含有空格，开始转义");
                    String preStr = url.substring(0, url.lastIndexOf(" "));
                    String suffixStr = url.substring(url.lastIndexOf("."));
                    String middleStr = url.substring(url.lastIndexOf(" ") + 1, url.lastIndexOf("."));
                    url = preStr + URLEncoder.encode(" ", "UTF-8") + middleStr + suffixStr;
                }
            }
            URL Url;
            Url = new URL(url);
            InputStream in;
            FileOutputStream out;
            TuttiLogger.d("DownloadService", "url: " + url);
            // Resets the process-wide default socket factory before each connection.
            DownloadService.initDefaultSsl();
            HttpsURLConnection conn = (HttpsURLConnection) Url.openConnection();
            conn.setHostnameVerifier(DownloadService.HOSTNAME_VERIFIER);
            conn.setRequestMethod("GET");
            conn.connect();
            byte[] buffer = new byte[0x800];
            int readSize;
            int OldProgress = 0;
            int NewProgress;
            // getContentLength returns -1 when the server sends no length; the percentage then
            // stays negative and the notification never advances.
            long FileSize = conn.getContentLength();
            if (conn.getResponseCode() == 200) {
                TuttiLogger.d("DownloadService", "apk size: " + FileSize);
                in = conn.getInputStream();
                out = new FileOutputStream(service.apkFile);

                int total = 0;
                while ((readSize = in.read(buffer)) != -1) {
                    out.write(buffer, 0, readSize);


                    total += readSize;
                    // Integer percent of bytes read: with a 512000-byte body, 5120 bytes gives 1.
                    // The notification is rebuilt only when the value rises, so at most 100
                    // progress updates are posted.
                    NewProgress = (int) (((float) total / FileSize) * 100);
                    if (NewProgress > OldProgress) {
                        builder.setProgress(100, NewProgress, false);
                        builder.setContentText("下载" + NewProgress + "%");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationManager.notify(notifyId, builder.build());
                        } else {
                            notificationManager.notify(notificationId, builder.build());
                        }
                    }

                    OldProgress = NewProgress;
                }
                builder.setContentTitle("开始安装")
                        .setContentText("安装中...")
                        .setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.notify(notifyId, builder.build());
                } else {
                    notificationManager.notify(notificationId, builder.build());
                }
                // The handler parses this string by its markers, so the order ad, pos, apk must
                // stay.
                Message message = new Message();
                message.what = 1;
                message.obj = "ad:" + adType + "pos:" + adPosId + "apk:" + apkPath;
                service.handler.sendMessage(message);
                // The install notification is removed right after the message is posted; the
                // handler acts on it later on the main thread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(channelId);
                    notificationManager.cancel(notifyId);
                } else {
                    notificationManager.cancel(notificationId);
                }
                in.close();
                out.close();
                conn.disconnect();

            } else {
                TuttiLogger.d("DownloadService", "HttpURLConnection is fail，ResponseCode：" + conn.getResponseCode());
                // A non-200 status takes the same path as an exception: the handler deletes the
                // file and shows the failure toast.
                service.handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            TuttiLogger.d("DownloadService", "" + e);
            service.handler.sendEmptyMessage(0);
            e.printStackTrace();
        }
        notificationManager.cancel(notifyId); // also when the download failed
        TuttiLogger.d("DownloadService", "stopSelf: " + notificationId);
        // stopSelf with a start id stops the service only if no later start request has arrived,
        // so a newer download keeps it running.
        service.stopSelf(notificationId);
    }
}
