/*
 * Sends one recover request per call as a JSON POST and delivers the result to a RecoverCallback.
 * requestRecover gathers the app id, package name, channel, version, device id and two counters
 * from ChannelInfo.getFixTimes into a body. sendRequest then queues a RecoverRequest with success
 * and error listeners and a fixed retry policy.
 */
package com.welretia.recover;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.welretia.mhotfix.ChannelInfo;
import com.welretia.mhotfix.Logger;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.utils.GUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RecoverManager {
    private static String recoverUrl = "https://api.recover.example/partners/API/api_recover.php";
    /**
     * Static and overwritten by every requestRecover, so responses to earlier pending requests
     * reach the latest callback.
     */
    static RecoverCallback callback;

    public static RecoverManager getInstance() {
        return RecoverManagerHolder.INSTANCE;
    }

    public final void requestRecover(Context context, RecoverCallback cb) {
        callback = cb;
        Map<String, Object> params = new HashMap<>();
        params.put("action", "get_recover");
        String appUdid = WelretiaSDK.getInstance().getAppID();
        // Null values are replaced with readable placeholder strings so the server still receives
        // each field.
        if (appUdid == null) {
            appUdid = "APPID为空，检查有无接入ATSDK";
        }
        params.put("app_udid", appUdid);
        String packageName = context.getPackageName();
        if (packageName == null){
            packageName = "获取包名为空";
        }
        params.put("package", packageName);
        params.put("channel", ChannelInfo.getChannel(context));
        params.put("version", ChannelInfo.getVersion(context));
        params.put("deviceid", GUtils.getDeviceID(context));
        params.put("channel_times", ChannelInfo.getFixTimes(context,"Fix_Single"));
        params.put("version_times", ChannelInfo.getFixTimes(context,"Fix_All"));
        JSONObject jsonObject = new JSONObject(params);
        sendRequest(context, jsonObject);
    }

    private void sendRequest(Context context, JSONObject jsonObject) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        Logger.debug("jsonObject=" + jsonObject.toString());
        JsonRequest<JSONObject> jsonRequest = new RecoverRequest(this, Request.Method.POST,
                recoverUrl, jsonObject,
                new RecoverSuccessListener(this), new RecoverErrorListener(this));
        // With this policy a failure is not resent and goes straight to the error listener.
        jsonRequest.setRetryPolicy(new RecoverRetryPolicy(this));
        requestQueue.add(jsonRequest);
    }
}
