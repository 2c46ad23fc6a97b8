package com.welretia.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.welretia.sdk.WelretiaSDK;

/**
 * Asks the activity in front for a runtime permission that the app lacks.
 */
public class PermissionUtil {
    public static final int REQUEST_CODE = 10;

    public static void requestPermission(String permission) {
        Activity activity = WelretiaSDK.getInstance().getContext();
        // Does nothing when no activity is in front or the permission is already granted;
        // checkSelfPermission needs API 23.
        if (activity != null && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
        }
    }
}
