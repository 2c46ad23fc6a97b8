/*
 * Shows a splash ad by calling initCsjSplash through reflection on a new instance of the Ed
 * package's MainActivity. It passes the app id and the splash slot from the SDK settings, along
 * with the window's content frame. The listener records show and click in the splash preferences.
 * Every other ending (error, timeout, load failure, skip or time over), and any failure of the
 * reflective call, goes to goToMainActivity, which starts the activity named by the string
 * resource MainActivity and finishes this one.
 */
package com.welretia.sdk.channel.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.welretia.sdk.Ed.EdCsjListener;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.WelretiaSDK;

import java.lang.reflect.Method;

/**
 * The splash of channels 999 and 21: the CSJ splash of the ad channel's settings. Its show and click
 * are recorded for AdSDK to report; then the game's main activity opens.
 */
public class SplashActivity extends Activity {
    private static final String TAG = "WelretiaSplash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Utils holds the preferences statically, so they must be set before the listener's show
        // or click callbacks write to them.
        Utils.initPreferences(this);
        // If the SDK has no settings loaded, params is null and the getString call throws; the
        // catch below then goes straight to the game.
        SDKParams params = WelretiaSDK.getInstance().getSDKParams();
        try {
            // The same CSJ splash as EdActivity's, looked up the same way.
            Class<?> clazz = Class.forName("com.welretia.sdk.Ed.MainActivity");
            Method method = clazz.getDeclaredMethod("initCsjSplash", Context.class, String.class, String.class, FrameLayout.class, EdCsjListener.class);
            method.setAccessible(true);
            // newInstance needs a public no-argument constructor. Any reflective failure, or an
            // exception thrown inside initCsjSplash (wrapped in InvocationTargetException), lands
            // in the catch.
            method.invoke(clazz.newInstance(), this, params.getString("CSJ_AD_APPID"), params.getString("CSJ_AD_SPLASH"),
                    (FrameLayout) findViewById(android.R.id.content), new EdCsjListener() {
                        @Override
                        public void onError(int code, String message) {
                            Log.e(TAG, "onError" + message);
                            goToMainActivity();
                        }

                        @Override
                        public void onTimeout() {
                            goToMainActivity();
                        }

                        @Override
                        public void onEdLoadfail(String reason) {
                            goToMainActivity();
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            Utils.writePreferences("click", true);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Utils.writePreferences("show", true);
                        }

                        @Override
                        public void onAdSkip() {
                            goToMainActivity();
                        }

                        @Override
                        public void onAdTimeOver() {
                            goToMainActivity();
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            goToMainActivity();
        }
    }

    private void goToMainActivity() {
        // Several callbacks can end the splash, for example a skip followed by time over. Once
        // finish() has run, isFinishing() is true, so the game opens only once.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        // The class name comes from a string resource named MainActivity in the app's package. If
        // no such resource exists, getIdentifier returns 0 and getString throws.
        intent.setClassName(this, getString(getResources().getIdentifier("MainActivity", "string", getPackageName())));
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back in the game does not return to
        // it.
        finish();
    }
}
