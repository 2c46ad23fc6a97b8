package com.welretia.mhotfix;

/**
 * Outcome of applying the pending patches.
 */
interface FixCallback {

    /**
     * Neither call carries details; the caller learns only the outcome.
     */
    void onSuccess();

    void onFailure();
}
