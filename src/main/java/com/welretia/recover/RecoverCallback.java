/*
 * Receives the result of the recover request: the response JSON, or a failure message.
 */
package com.welretia.recover;

import org.json.JSONObject;

public interface RecoverCallback {

    void onSuccess(JSONObject firmInfo);

    void onFailure(String message);
}
