/*
 * Handles a failed recover request by logging the Volley error and reporting a fixed "login Fail"
 * message to the callback stored by the latest requestRecover call.
 */
package com.welretia.recover;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welretia.mhotfix.Logger;

final class RecoverErrorListener implements Response.ErrorListener{
    private RecoverManager manager;

    RecoverErrorListener(RecoverManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Logger.error("onErrorResponse:" + volleyError.toString());
        RecoverManager.callback.onFailure("login Fail");
    }
}
