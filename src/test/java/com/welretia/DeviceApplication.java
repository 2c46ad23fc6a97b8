package com.welretia;

import android.provider.Settings;

import com.welretia.recover.RecoverManager;
import com.welretia.sdk.WelretiaApplication;
import com.welretia.sdk.plugin.WelretiaOtherAds;
import com.welretia.tuttidata.api.TuttiData;

/**
 * The SDK's start on a device that has an ANDROID_ID, which Robolectric's device lacks, and whose
 * servers are on this machine.
 */
public class DeviceApplication extends WelretiaApplication {
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";
    /** A closed port on this machine: no server answers. */
    public static final String NO_SERVER = "http://127.0.0.1:1/";

    @Override
    public void onCreate() {
        // Set before super.onCreate, so the SDK finds this id when it starts.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        try {
            pointServers();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing server field fails the test run at start.
            throw new AssertionError(e);
        }
        // Last step: the SDK starts here and reads the server fields already replaced.
        super.onCreate();
    }

    /** Points the SDK's servers at this machine before it starts: by default none answers. */
    protected void pointServers() throws ReflectiveOperationException {
        // Each field must be replaced before the SDK starts, since onCreate calls this first.
        Host.setStatic(RecoverManager.class, "recoverUrl", NO_SERVER);
        Host.setStatic(WelretiaOtherAds.class, "lookupUrl", NO_SERVER);
        Host.setStatic(TuttiData.class, "reportUrl", NO_SERVER);
    }
}
