/*
 * Handles the result of the startup patch apply: success goes on to fetch the server config, and
 * failure is only logged.
 */
package com.welretia.mhotfix;

final class FixApplyCallback implements FixCallback {
    private FixCheckTask task;
    FixApplyCallback(FixCheckTask task) {
        this.task = task;
    }
    @Override
    public final void onSuccess() {
        Logger.info("修复成功，检查后台有无修复文件");
        task.manager.fetchConfig(task.context);
    }

    @Override
    public final void onFailure() {
        Logger.error("修复失败");
    }
}
