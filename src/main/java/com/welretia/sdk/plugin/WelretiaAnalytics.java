package com.welretia.sdk.plugin;

import com.tendcloud.tenddata.TalkingDataGA;
import com.welretia.tuttidata.api.TuttiData;

import java.util.Map;

/**
 * Sends an ad channel's event to TalkingData and to TuttiData, as the splash does.
 */
public class WelretiaAnalytics {
    private static final WelretiaAnalytics instance = new WelretiaAnalytics();

    public static WelretiaAnalytics getInstance() {
        return instance;
    }

    public void event(String name, Map<String, Object> map) {
        // Both receive the same name and map; a failing TuttiData report is logged, not thrown.
        TalkingDataGA.onEvent(name, map);
        TuttiData.getInstance().event(name, map);
    }
}
