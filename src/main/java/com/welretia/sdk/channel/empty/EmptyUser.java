/*
 * User channel with no account system. The constructor signals channel initialization on the main
 * thread. login reports a user identified by the device ID, with a fixed name and token, to
 * WelretiaSDK. The other account operations do nothing, and showAccountCenter returns false.
 */
package com.welretia.sdk.channel.empty;

import android.app.Activity;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IUser;
import com.welretia.sdk.UserExtraData;
import com.welretia.sdk.UserInfo;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.utils.GUtils;
import com.welretia.sdk.utils.PermissionUtil;

public class EmptyUser implements IUser {
    private Activity activity;
    public static final LogUtil logUtil = LogUtil.of(EmptyUser.class.getSimpleName());
    /**
     * Holds only "login". isSupportMethod matches names exactly and case-sensitively, so "Login"
     * and null both return false.
     */
    private static final String[] supportedMethods = {"login"};

    @Override
    public boolean isSupportMethod(String methodName) {
        boolean support = false;
        for (String supportedMethod : supportedMethods) {
            if (supportedMethod.equals(methodName)) {
                support = true;
                break;
            }
        }
        return support;
    }

    public EmptyUser(Activity activity) {
        logUtil.progress("EmptyUser constructor invoked");
        this.activity = activity;
        // Initialization is reported through runOnMainThread rather than directly from the
        // constructor, so WelretiaSDK's callback runs on the main thread.
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WelretiaSDK.getInstance().onChannelInitialized();
            }
        });
    }

    @Override
    public void login() {
        logUtil.progress("EmptyUser login invoked");
        // The phone-state permission is requested before the device ID is read, because the ID
        // lookup comes next.
        PermissionUtil.requestPermission(android.Manifest.permission.READ_PHONE_STATE);
        logUtil.parameter("deviceId: " +  GUtils.getDeviceID(activity));
        // The device ID is read a second time here instead of reusing the value that was logged.
        // The ID becomes the user's identifier, paired with a fixed name and token.
        WelretiaSDK.getInstance().onChannelLogin(new UserInfo(
                GUtils.getDeviceID(activity),
                "emptyUserName",
                "emptyUserToken"
        ));
    }

    @Override
    public void loginCustom(String custom) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void exit() {
        logUtil.progress("EmptyUser exit invoked");
    }

    @Override
    public boolean showAccountCenter() {
        // Returns false to tell the caller that no account center was shown.
        return false;
    }

    @Override
    public void logout() {

    }

    @Override
    public void submitExtraData(UserExtraData mUserExtraData) {

    }

    @Override
    public void postGiftCode(String s) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }
}
