package com.welretia.mhotfix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Applies the patches marked by ChannelInfo.setFixFlag: counts each marked kind as applied once
 * more and clears the marks.
 */
final class PatchManager {

    /** Whether any patch kind is marked as pending. */
    boolean hasPendingFixes(Context context) {
        SharedPreferences prefs = ChannelInfo.prefs(context);
        for (String kind : ChannelInfo.FIX_KINDS) {
            if (prefs.getBoolean(ChannelInfo.pendingKey(kind), false)) {
                return true;
            }
        }
        return false;
    }

    /** Takes the marked patches as applied; the callback runs on the main thread. */
    void apply(Context context, final FixCallback callback) {
        boolean ok;
        try {
            SharedPreferences prefs = ChannelInfo.prefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            // All increments and removals go into one editor, so the single commit below writes
            // them together or not at all.
            for (String kind : ChannelInfo.FIX_KINDS) {
                String pendingKey = ChannelInfo.pendingKey(kind);
                if (prefs.getBoolean(pendingKey, false)) {
                    String timesKey = ChannelInfo.timesKey(kind);
                    // A kind never applied before reads as 0 and is stored as 1.
                    editor.putInt(timesKey, prefs.getInt(timesKey, 0) + 1);
                    editor.remove(pendingKey);
                    Logger.info("应用补丁:" + kind);
                }
            }
            // commit() writes synchronously and reports whether the write succeeded; false here
            // makes the callback report failure.
            ok = editor.commit();
            if (!ok) {
                Logger.error("保存修复记录失败");
            }
        } catch (Exception e) {
            Logger.error("修复出错:" + e);
            ok = false;
        }
        final boolean success = ok;
        // The callback always runs on the main thread, whether the commit succeeded, returned
        // false or an exception was thrown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
