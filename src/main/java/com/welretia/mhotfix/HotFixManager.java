/*
 * Coordinates the hot-fix flow, and create must run first because applyFix and restartApp read the
 * static appContext. FixCheckTask applies pending patches, then fetchConfig asks the server for a
 * config. In handleFixConfig, an apk entry with an invalid signature leads to a tamper warning.
 * Version and channel entries record names and MD5s in fixfiles and start downloads.
 * FixDownloadListener compares completed with needData and then calls restartApp.
 */
package com.welretia.mhotfix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.welretia.mdownload.DownloadTask;
import com.welretia.sdk.WelretiaSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HotFixManager {

    private static View dialogView;
    private static AlertDialog alert;
    private static Button confirmButton;

    /**
     * Returns the instance held by SingletonHolder. The public constructor still allows more
     * instances, and each one replaces the shared static patcher.
     */
    public static HotFixManager getInstance() {
        return SingletonHolder.instance;
    }

    public HotFixManager() {
        patcher = new PatchManager();
        fixfiles = new HashMap<>();
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates this manager.
     */
    protected Handler mHandler = new TamperWarningHandler(this);

    /**
     * Reset by handleFixConfig and compared by FixDownloadListener to decide when every patch has
     * arrived.
     */
    int completed;
    //需要完成的次数
    int needData;
    Activity activity;
    static PatchManager patcher;
    private void download(Context context, String urlString) {
        Logger.info("url是："+ urlString);
        downloadFile(context, urlString);
    }
    private void download(Context context, String[] urls) {
        if (urls.length > 2) {
            downloadFile(context, urls[0]);
        } else {
            downloadFile(context, urls[0]);
        }
    }

 /**
  * Maps each patch file name to its type, version or channel, and holds the expected hashes under
  * version_MD5 and channel_MD5.
  */
 Map<String, String> fixfiles;

    /**
     * Only logs unless both patcher and appContext are set, which requires a constructor call and
     * create to have run.
     */
    static void applyFix(FixCallback callback) {
        if (patcher != null && appContext != null) {
            //修复开始
            patcher.apply(appContext, callback);
        } else {
            Logger.error("没有实例化对象,请先调用CheckFix方法");
        }
    }

    void handleFixConfig(JSONObject json, Context context) {
        completed = 0;
        needData = 0;
        if (!json.has("apk") && !json.has("version") && !json.has("channel")) {
            Logger.error("不需要修复或返回的参数有误:" + json.toString());

            return;
        }
        if (json.has("apk")) {
            try {
                String fullUpFile = json.getJSONObject("apk").getString("file");
                Logger.info("需要更新apk 下载链接是:" + fullUpFile);
                // A valid signature falls through to the patch entries. An invalid one stores the
                // url, waits for a context on another thread and returns, so no patch is
                // downloaded.
                if (!ChannelInfo.isSignatureValid(context)) {
                    Logger.info("检测到签名被修改，需要更新apk");
                    currentUrl = fullUpFile;
                    Thread thread = new Thread(new ActivityWaitTask(this, fullUpFile));
                    thread.start();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("version")) {
            try {
                needData += 1;
                String fullDiffFile = json.getJSONObject("version").getString("file");
                String fixFileName = ChannelInfo.getFileName(fullDiffFile);
                String md5 = json.getJSONObject("version").getString("md5");
                fixfiles.put(fixFileName, "version");
                // The hash sits under a fixed key, so a later reply overwrites the earlier version
                // hash.
                fixfiles.put("version_MD5", md5);
                Logger.info("需要修复全渠道bug 下载链接是:" + fullDiffFile);
                download(context, fullDiffFile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (json.has("channel")) {
            try {
                needData += 1;
                String channelFile = json.getJSONObject("channel").getString("file");
                String fixFileName = ChannelInfo.getFileName(channelFile);
                String md5 = json.getJSONObject("channel").getString("md5");
                fixfiles.put(fixFileName, "channel");
                fixfiles.put("channel_MD5", md5);
                Logger.info("需要修复单渠道bug 下载链接是:" + channelFile);
                download(context, channelFile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Remembers the apk url and waits for an activity to show the tamper warning
    private void promptApkUpdate(String url) {
        currentUrl = url;
        Thread thread = new Thread(new ActivityWaitTask(this, url));
        thread.start();
    }

    static Context appContext;
    static String currentUrl = "";

    private void downloadFile(final Context context, final String url) {
        new DownloadTask(context, url).setListener(new FixDownloadListener(this, context)).start();
    }

    final void fetchConfig(final Context context) {
        Thread thread = new Thread(new FetchConfigTask(this, context));
        thread.start();
    }

    private static void restartProcess() {
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(appContext.getApplicationContext(), 0, intent, 0);
        AlarmManager mgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        System.exit(0);
    }

    /**
     * Starts the launcher intent from appContext with FLAG_ACTIVITY_CLEAR_TOP. If patches are
     * still pending, it applies them with a RestartCallback that only logs the result.
     */
    void restartApp() {
        PackageManager packageManager = appContext.getPackageManager();
        if (packageManager == null) {
            Logger.error("packageManager为空 无法重启");
            return;
        }
        Intent intent = packageManager.getLaunchIntentForPackage(appContext.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appContext.startActivity(intent);
            if (patcher.hasPendingFixes(appContext)) {
                applyFix(new RestartCallback(this));
            }
        } else {
            Logger.error("intent为空 无法重启");

        }
    }


    /**
     * Logging follows the SDK parameter OpenFixLog, and an error while reading that parameter is
     * ignored.
     */
    public final void create(Context context) {
        appContext = context;
        try {
            boolean openLog = WelretiaSDK.getInstance().getSDKParams().getBoolean("OpenFixLog");
            Logger.setEnabled(openLog);
        } catch (Exception e) {
        }
        Thread fixThread = new Thread(new FixCheckTask(this, context));
        fixThread.start();
    }
}
