/*
 * Runs first after create, on its own thread. It applies any patch already pending on the device
 * and then fetches the config, or fetches the config straight away when none is pending.
 */
package com.welretia.mhotfix;

import android.content.Context;

final class FixCheckTask implements Runnable {
    final HotFixManager manager;
    final Context context;
    FixCheckTask(HotFixManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void run() {
        if (HotFixManager.patcher.hasPendingFixes(context)) {
            HotFixManager.applyFix(new FixApplyCallback(this));
        } else {
            Logger.info("没有修复文件，检查后台有无修复文件");
            manager.fetchConfig(context);
        }
    }
}
