package com.welretia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welretia.game.sdk.util.JumpToURL;

import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's centre: its settings, the current activity and the game's listener.
 */
public class WelretiaSDK {
    private static final WelretiaSDK instance = new WelretiaSDK();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SDKParams sdkParams;
    private Activity context;
    private WelretiaSDKListener listener;

    private WelretiaSDK() {
    }

    public static WelretiaSDK getInstance() {
        return instance;
    }

    /**
     * Loads the settings and keeps the activity in front for getContext().
     */
    public void init(Application application) {
        try (InputStream in = application.getAssets().open(SDKParams.FILE_NAME)) {
            sdkParams = new SDKParams(in);
        } catch (IOException e) {
            // A missing settings file stops application start, since every getter below needs
            // sdkParams.
            throw new IllegalStateException("no settings file " + SDKParams.FILE_NAME, e);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // The latest created or resumed activity becomes the one in front.
                context = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                context = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed activity is the one still held, so a late destroy
                // of an older activity keeps the newer one.
                if (context == activity) {
                    context = null;
                }
            }
        });
    }

    public void setSDKListener(WelretiaSDKListener listener) {
        this.listener = listener;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public int getCurrChannel() {
        String channel = sdkParams.getString("WELRETIA_CHANNEL");
        // An absent setting gives channel 0; a non-numeric value throws NumberFormatException, and
        // a call before init throws NullPointerException.
        return channel == null ? 0 : Integer.parseInt(channel);
    }

    public String getAppID() {
        return sdkParams.getString("WELRETIA_APPID");
    }

    /**
     * The activity in front, or null while none exists.
     */
    public Activity getContext() {
        return context;
    }

    public void runOnMainThread(Runnable runnable) {
        // Posted even when already on the main thread, so the runnable always runs later, never
        // inline.
        mainHandler.post(runnable);
    }

    public void onChannelInitialized() {
        // Results that arrive before the game sets its listener are dropped, not queued.
        if (listener != null) {
            listener.onChannelInitialized();
        }
    }

    public void onChannelLogin(UserInfo userInfo) {
        if (listener != null) {
            listener.onChannelLogin(userInfo);
        }
    }

    public void onPayFailed(String message) {
        if (listener != null) {
            listener.onPayFailed(message);
        }
    }

    // Lifecycle hooks of the host activity; no channel in this SDK listens to them. The SDK answers
    // only its own permission request.
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Request code 1 is JumpToURL's own storage request, answered here for the activity in front.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every request code is passed through, PermissionUtil's 10 included; context is null when
        // no activity is held.
        JumpToURL.onRequestPermissionsResult(context, requestCode, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
