/*
 * Holds the one ResourceDisplayManager, which the JVM builds when this holder class is first
 * loaded.
 */
package com.welretia.game.sdk.display;

final class ResourceDisplayManagerHolder {
    static final ResourceDisplayManager INSTANCE = new ResourceDisplayManager();

    private ResourceDisplayManagerHolder() {
    }
}
