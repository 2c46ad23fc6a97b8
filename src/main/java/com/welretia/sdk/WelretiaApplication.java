package com.welretia.sdk;

import android.app.Application;

import com.welretia.mhotfix.HotFixManager;
import com.welretia.tuttidata.api.TuttiData;

/**
 * The SDK's start: the game's manifest names this application.
 */
public class WelretiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the settings are loaded before TuttiData builds any report.
        WelretiaSDK.getInstance().init(this);
        TuttiData.getInstance().init(this);
        HotFixManager.getInstance().create(this);
    }
}
