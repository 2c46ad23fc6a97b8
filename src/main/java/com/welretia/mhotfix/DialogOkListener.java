/*
 * Handles the tamper warning's button by opening HotFixManager.currentUrl in a browser, started
 * from HotFixManager's current activity. If there is no activity, it only logs. If no installed
 * app can open the url, the ActivityNotFoundException is caught and logged, so the click never
 * throws.
 */
package com.welretia.mhotfix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Button of the tamper warning: opens the official apk's url in the browser.
 */
final class DialogOkListener implements View.OnClickListener {
    private TamperWarningHandler handler;

    DialogOkListener(TamperWarningHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = HotFixManager.getInstance().activity;
        if (activity == null) {
            Logger.error("Activity为空 无法打开下载链接");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HotFixManager.currentUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("没有可以打开下载链接的应用:" + e);
        }
    }
}
