package com.welretia.recover;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Fixed retry policy: the timeout is reported as 50000 ms and retry() hands the error back, so a
 * failed request is not sent again and reaches the error listener.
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
        // Returns the same number as the timeout; retry() throws, so each request is sent once.
        return 50000;
    }

    @Override
    public final void retry(VolleyError volleyError) throws VolleyError {
        throw volleyError;
    }
}
