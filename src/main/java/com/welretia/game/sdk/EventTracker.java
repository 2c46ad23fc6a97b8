package com.welretia.game.sdk;

import com.welretia.game.sdk.constants.AvailableInfo;
import com.welretia.tuttidata.api.TuttiData;

import java.util.ArrayList;
import java.util.List;

/**
 * The lookup's ads and the flags that tell the cache and the popup which ad is loading or showing.
 */
public class EventTracker {
    /**
     * Eager singleton. The flags below are static, so every caller shares them; they are not held
     * by this instance.
     */
    private static final EventTracker instance = new EventTracker();

    /**
     * Set while an Eidos2 or Eidos3 load runs, so the cache records it under that key.
     */
    public static boolean cacheEidos2 = false;
    public static boolean cacheEidos3 = false;
    /**
     * Set while a lookup ad shows: its click jumps to the first or, with useSecondInfo, the second
     * available ad.
     */
    public static boolean useAvailableInfo = false;
    public static boolean useSecondInfo = false;

    private final List<AvailableInfo> availableList = new ArrayList<>();

    public static EventTracker getInstance() {
        return instance;
    }

    /**
     * Returns the live list, not a copy. FlowingPlayer.jump reads index 0, 1 or currentIndex from
     * it, so those entries must be in place before an ad is clicked.
     */
    public List<AvailableInfo> getAvailableList() {
        return availableList;
    }

    /**
     * Hands the event straight to TuttiData with no filtering.
     */
    public void trackEvent(String adType, String adPosId, String eventType, int number) {
        TuttiData.getInstance().ads(adType, adPosId, eventType, number);
    }
}
