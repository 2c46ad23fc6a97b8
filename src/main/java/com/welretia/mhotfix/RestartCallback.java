/*
 * Handles the result of the patch apply started by restartApp; both outcomes are only logged and
 * nothing further follows.
 */
package com.welretia.mhotfix;

final class RestartCallback implements FixCallback {
    private HotFixManager manager;
    RestartCallback(HotFixManager manager) {
    }

    @Override
    public final void onFailure() {
        Logger.error("修复失败");
    }

    @Override
    public final void onSuccess() {
        Logger.info("重启修复成功");
    }
}
