package com.welretia.game.sdk;

/**
 * What is showing now: the cache key of its ad ("tutti_eidos1", "tutti_eidos2" or "tutti_eidos3") and,
 * for an Eidos1 ad, its index in the available list.
 */
public class SdkSettings {
    public static final String EIDOS1_KEY = "tutti_eidos1";
    /**
     * Static and mutable; each show overwrites it, so the last writer wins.
     */
    public static String currentKey = EIDOS1_KEY;
    /**
     * FlowingPlayer.jump reads it only for an Eidos1 key without useAvailableInfo.
     */
    public static int currentIndex = 0;
}
