package com.welretia.recover;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Fixed retry policy: the timeout is reported as 50000 ms and retry() does nothing.
 */
final class RecoverRetryPolicy implements RetryPolicy {
    private RecoverManager manager;

    RecoverRetryPolicy(RecoverManager manager) {
        this.manager = manager;
    }

    @Override
    public final int getCurrentTimeout() {
        return 50000;
    }

    @Override
    public final int getCurrentRetryCount() {
        // Returns the same number as the timeout. Because retry() never throws, Volley is never
        // told to stop retrying.
        return 50000;
    }

    @Override
    public final void retry(VolleyError volleyError) {
    }
}
