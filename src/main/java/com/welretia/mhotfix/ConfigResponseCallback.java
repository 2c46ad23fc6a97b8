/*
 * Receives the reply to the recovery-config request made by FetchConfigTask. A failure is only
 * logged, while a JSON reply goes to the manager's handleFixConfig with the task's context.
 */
package com.welretia.mhotfix;

import org.json.JSONObject;

import com.welretia.recover.RecoverCallback;

final class ConfigResponseCallback implements RecoverCallback {
    private FetchConfigTask task;
    ConfigResponseCallback(FetchConfigTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(String errorInfo) {
        Logger.error("请求错误" + errorInfo);
    }

    @Override
    public final void onSuccess(JSONObject json) {
        Logger.info("收到的参数" + json);
        task.manager.handleFixConfig(json, task.context);
    }
}
