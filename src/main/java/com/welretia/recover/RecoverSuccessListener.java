package com.welretia.recover;

import com.android.volley.Response;
import com.welretia.mhotfix.Logger;

import org.json.JSONObject;

/**
 * Passes a successful JSON response to the static RecoverManager.callback.
 */
final class RecoverSuccessListener implements Response.Listener{
    private RecoverManager manager;

    RecoverSuccessListener(RecoverManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(Object o) {
        // The cast assumes RecoverRequest delivers a JSONObject; any other type throws
        // ClassCastException.
        JSONObject jsonObject = (JSONObject) o;
        Logger.debug("onResponse -> " + jsonObject.toString());
        // Throws NullPointerException if requestRecover was never called with a non-null callback.
        RecoverManager.callback.onSuccess(jsonObject);
    }
}
