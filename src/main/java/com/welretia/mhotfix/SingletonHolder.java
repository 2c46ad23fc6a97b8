/*
 * Holds the shared HotFixManager, created when this class is first used.
 */
package com.welretia.mhotfix;

final class SingletonHolder {
    static final HotFixManager instance = new HotFixManager();
    private SingletonHolder() {
    }
}
