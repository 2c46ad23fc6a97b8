/*
 * Logs the recover response and passes the whole JSON object unchanged to the callback stored by
 * the latest requestRecover call.
 */
package com.welretia.recover;

import com.android.volley.Response;
import com.welretia.mhotfix.Logger;

import org.json.JSONObject;

final class RecoverSuccessListener implements Response.Listener<JSONObject> {
    private RecoverManager manager;

    RecoverSuccessListener(RecoverManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(JSONObject jsonObject) {
        Logger.debug("onResponse -> " + jsonObject.toString());
        RecoverManager.callback.onSuccess(jsonObject);
    }
}
