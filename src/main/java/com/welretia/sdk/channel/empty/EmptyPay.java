/*
 * Payment channel that accepts every pay request and reports it as failed through WelretiaSDK. Its
 * constructor only logs.
 */
package com.welretia.sdk.channel.empty;

import android.app.Activity;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IPay;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.log.LogUtil;

public class EmptyPay implements IPay {
    public static final LogUtil logUtil = LogUtil.of(EmptyPay.class.getSimpleName());

    public EmptyPay(Activity activity) {
        logUtil.progress("EmptyPay constructor invoked");
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns false for every name, so callers treat every optional method as unsupported.
        return false;
    }

    @Override
    public void pay(PayParams mPayParams) {
        logUtil.progress("EmptyPay pay invoked");
        WelretiaSDK.getInstance().onPayFailed("WelretiaPay disabled");
    }
}
