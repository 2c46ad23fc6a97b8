/*
 * Holds the RecoverManager singleton, created when getInstance first loads this class.
 */
package com.welretia.recover;

final class RecoverManagerHolder {
    static final RecoverManager INSTANCE = new RecoverManager();

    private RecoverManagerHolder() {
    }
}
