package com.welretia.sdk;

/**
 * Set by the game on WelretiaSDK to receive the channel's results.
 */
public interface WelretiaSDKListener {

    void onChannelInitialized();

    void onChannelLogin(UserInfo userInfo);

    void onPayFailed(String message);
}
