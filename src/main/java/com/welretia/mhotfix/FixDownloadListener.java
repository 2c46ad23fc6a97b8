/*
 * Handles each patch download started by HotFixManager. It counts completions and checks the
 * file's MD5 against the hash kept in fixfiles under its type's key. It then marks the fix kind
 * through ChannelInfo or deletes the bad file. Once every expected download has finished and a fix
 * is pending, it restarts the app.
 */
package com.welretia.mhotfix;

import android.content.Context;

import com.welretia.mdownload.DownloadListener;
import com.welretia.mdownload.DownloadTask;

import java.io.File;

final class FixDownloadListener implements DownloadListener {

    private HotFixManager manager;
    private Context context;

    FixDownloadListener(HotFixManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void onPrepare() {
        Logger.info("onPrepare");
    }

    @Override
    public final void onComplete(String fileName, String path, File file) {
        // Counted before the MD5 check, so a file that fails the check still counts toward
        // needData.
        manager.completed++;
        Logger.info("下载完成，开始修复");
        String type = manager.fixfiles.get(fileName);
        if (type.equals("version")) {
            if (DownloadTask.checkMd5(path, manager.fixfiles.get("version_MD5"))) {
                ChannelInfo.setFixFlag(context, "Fix_All");
                Logger.info("version_MD5验证通过");

            } else {
                file.delete();
                Logger.error("version_MD5验证失败 删除文件并等待下次下载");
            }
        }
        if (type.equals("channel")) {
            if (DownloadTask.checkMd5(path, manager.fixfiles.get("channel_MD5"))) {
                ChannelInfo.setFixFlag(context, "Fix_Single");
                Logger.info("channel_MD5验证通过");
            } else {
                file.delete();
                Logger.error("channel_MD5验证失败 删除文件并等待下次下载");
            }
        }
        // With both version and channel patches, needData is 2, so the restart can only trigger on
        // the second completion.
        if (manager.needData == manager.completed && HotFixManager.patcher.hasPendingFixes(context)) {//补丁全部下载完毕才能重启
            manager.restartApp();
        }
    }

    @Override
    public final void onFailure(Throwable e) {
        Logger.error("下载失败:" + e);
    }
}
