package com.welretia.sdk;

/**
 * A login channel; the game reaches it through the SDK.
 */
public interface IUser {

    boolean isSupportMethod(String methodName);

    void login();

    void loginCustom(String custom);

    void switchLogin();

    void exit();

    /**
     * Returns whether an account center was shown; a channel without one can answer false.
     */
    boolean showAccountCenter();

    void logout();

    void submitExtraData(UserExtraData extraData);

    void postGiftCode(String code);

    void realNameRegister();

    void queryAntiAddiction();
}
