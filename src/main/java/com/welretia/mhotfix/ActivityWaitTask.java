/*
 * Polls the SDK for a context every two seconds on a worker thread and stores it on the manager.
 * It then posts the apk url to the manager's handler so the tamper warning can be shown.
 */
package com.welretia.mhotfix;

import android.os.Message;

import com.welretia.sdk.WelretiaSDK;

final class ActivityWaitTask implements Runnable {

    private HotFixManager manager;
    private String url;

    ActivityWaitTask(HotFixManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public void run() {
        manager.activity = WelretiaSDK.getInstance().getContext();
        while (manager.activity == null) {
            try {
                Thread.sleep(2000);
                manager.activity = WelretiaSDK.getInstance().getContext();
                if (manager.activity != null) {
                    break;
                }
            } catch (InterruptedException e) {
                Logger.error("while循环获取Activity出错！");
                break;
            }
        }
        // Reached once a context is found or after an interrupt, so the handler may still receive
        // a null activity.
        Message msg = new Message();
        msg.obj = url;
        manager.mHandler.sendMessage(msg);
    }
}
