package com.welretia;

import android.provider.Settings;

import com.welretia.sdk.WelretiaApplication;

/**
 * The SDK's start on a device that has an ANDROID_ID, which Robolectric's device lacks.
 */
public class DeviceApplication extends WelretiaApplication {
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        super.onCreate();
    }
}
