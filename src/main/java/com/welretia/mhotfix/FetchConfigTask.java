/*
 * Started by HotFixManager.fetchConfig, this asks RecoverManager for the fix configuration through
 * a ConfigResponseCallback that reads this task's manager and context fields.
 */
package com.welretia.mhotfix;

import android.content.Context;

import com.welretia.recover.RecoverManager;

final class FetchConfigTask implements Runnable {
    final HotFixManager manager;
    final Context context;
    FetchConfigTask(HotFixManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void run() {
        RecoverManager.getInstance().requestRecover(context, new ConfigResponseCallback(this));
    }
}
