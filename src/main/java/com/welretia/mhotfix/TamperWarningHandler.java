/*
 * Handles the message ActivityWaitTask posts by showing a non-cancelable warning dialog owned by
 * the manager's activity.
 */
package com.welretia.mhotfix;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

final class TamperWarningHandler extends Handler {

    private HotFixManager manager;

    TamperWarningHandler(HotFixManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activity);
        builder.setTitle("警告！");
        builder.setCancelable(false);
        builder.setMessage("该应用检测到被非法修改可能会盗取您的个人信息,为保障您的信息安全,请卸载当前应用并下载官方正版应用");
        // Registered without a listener and wired after show, because getButton only returns the
        // button once the dialog has been shown.
        builder.setPositiveButton("下载", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button confirmButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmButton.setOnClickListener(new DialogOkListener(this));
    }
}
