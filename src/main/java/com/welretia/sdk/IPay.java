package com.welretia.sdk;

/**
 * A pay channel; results reach the game through WelretiaSDK.
 */
public interface IPay {

    /**
     * Tells by name whether this channel supports a method.
     */
    boolean isSupportMethod(String methodName);

    void pay(PayParams payParams);
}
