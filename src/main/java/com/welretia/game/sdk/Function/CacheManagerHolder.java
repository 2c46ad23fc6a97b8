/*
 * Holds the one CacheManager, which the JVM builds when this holder class is first loaded.
 */
package com.welretia.game.sdk.Function;

final class CacheManagerHolder {
    static final CacheManager INSTANCE = new CacheManager();

    private CacheManagerHolder() {
    }
}
