/*
 * Callback contract for splash-ad load errors, timeouts, missing ads, and show, click, skip and
 * countdown-end events.
 */
package com.welretia.sdk.Ed;

import android.view.View;

public interface EdCsjListener {

    void onError(int code, String message);
    void onTimeout();
    void onEdLoadfail(String ads);
    void onAdClicked(View view, int type);//点击开屏广告
    void onAdShow(View view, int type);//开屏广告展示
    void onAdSkip();//开屏广告跳过
    void onAdTimeOver();//开屏广告倒计时结束
}
