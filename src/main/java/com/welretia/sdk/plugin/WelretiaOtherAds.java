/*
 * Fetches the app's ad list from the lookup server, then walks it one ad per show. loadEidos1
 * caches the current ad's media and showEidos1 displays it, both through the
 * ResourceDisplayManager singleton. init must succeed first, because load and show index into the
 * stored list. The current index moves forward only when a shown ad fails or closes, and it stops
 * at the last ad. A show also sets static flags on EventTracker, which end() clears again.
 */
package com.welretia.sdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.welretia.game.sdk.EventTracker;
import com.welretia.game.sdk.Function.Flowing.FlowListener;
import com.welretia.game.sdk.Function.popup.DisplayCallback;
import com.welretia.game.sdk.SdkSettings;
import com.welretia.game.sdk.constants.AvailableInfo;
import com.welretia.game.sdk.constants.LookupJsonToBean;
import com.welretia.game.sdk.constants.LookupJsonToBean.ContentBean.AvailableAdsBean;
import com.welretia.game.sdk.display.ResourceDisplayManager;
import com.welretia.game.sdk.util.TuttiLogger;
import com.welretia.sdk.OnAdsInitListener;
import com.welretia.sdk.OnAdsSplashListener;
import com.welretia.sdk.OnTuInitListener;
import com.welretia.sdk.WelretiaSDK;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's own splash ads: asks the lookup server which ads the app has, then loads and shows them
 * one after another through ResourceDisplayManager.
 */
public class WelretiaOtherAds {
    /**
     * Created eagerly, so every caller shares one list and one index.
     */
    private static final WelretiaOtherAds instance = new WelretiaOtherAds();
    /**
     * The ad lookup is posted as JSON to this endpoint.
     */
    private static String lookupUrl = "https://api.lookup.example/partners/API/api_lookup.php";

    /**
     * The activity given to the last init call; loadEidos1 passes it to the display manager.
     */
    private Activity activity;
    /**
     * Empty until a lookup returns ads. Calling loadEidos1 or showEidos1 before that throws
     * IndexOutOfBoundsException on index 0.
     */
    private List<AvailableAdsBean> ads = new ArrayList<>();
    // The lookup ad that loadEidos1 loads and showEidos1 shows; the next one after each show.
    private int current;
    private boolean isLoading;

    public static WelretiaOtherAds getInstance() {
        return instance;
    }

    /**
     * Answers onChange (one ad), onContinuity (ads to chain with the network splash) or onFailed, on
     * the main thread.
     */
    public void init(Context context, Activity activity, boolean isSplash, boolean isLandscape, final OnAdsInitListener listener) {
        this.activity = activity;
        // The request body has four fields, and the channel number is sent as a string.
        Map<String, Object> params = new HashMap<>();
        params.put("action", "get_ads");
        params.put("app_udid", WelretiaSDK.getInstance().getAppID());
        params.put("package", context.getPackageName());
        params.put("channel", String.valueOf(WelretiaSDK.getInstance().getCurrChannel()));
        // A new request queue is made on each call, and Volley delivers both listeners on the main
        // thread.
        Volley.newRequestQueue(context).add(new JsonObjectRequest(Request.Method.POST, lookupUrl, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        TuttiLogger.d("WelretiaOtherAds", "lookup: " + response);
                        // Gson reads the reply again from its text to fill the bean. A reply
                        // without content, or with a missing or empty ad list, counts as no ads.
                        LookupJsonToBean bean = new Gson().fromJson(response.toString(), LookupJsonToBean.class);
                        LookupJsonToBean.ContentBean content = bean.getContent();
                        if (content == null || content.getAvailableAds() == null || content.getAvailableAds().isEmpty()) {
                            listener.onFailed("no ads");
                            return;
                        }
                        // A new list restarts the walk from the first ad. The tracker's available
                        // list is rebuilt to match it one to one, in the same order.
                        ads = content.getAvailableAds();
                        current = 0;
                        EventTracker.getInstance().getAvailableList().clear();
                        for (AvailableAdsBean ad : ads) {
                            EventTracker.getInstance().getAvailableList().add(new AvailableInfo(ad));
                        }
                        // continuous is a Boolean that may be absent; null counts as false, so
                        // only an explicit true chains with the network splash.
                        if (Boolean.TRUE.equals(content.getContinuous())) {
                            listener.onContinuity();
                        } else {
                            listener.onChange();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TuttiLogger.e("WelretiaOtherAds", "lookup failed: " + error);
                        // Network errors and replies that aren't JSON both end here, passed on as
                        // the error's text.
                        listener.onFailed(String.valueOf(error));
                    }
                }));
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Loads the current ad's media; onSucceed once it is cached, onFailed when it can't be.
     */
    public void loadEidos1(final OnTuInitListener listener) {
        // The ad is captured so the failure text names its URL even if current changes before the
        // callback runs.
        final AvailableAdsBean ad = ads.get(current);
        // The flow listener is set on the shared manager before loading, so a later loadEidos1
        // call replaces it.
        ResourceDisplayManager.getInstance().setFlowListener(new FlowListener() {
            @Override
            public void onFlowStart() {
                listener.onSucceed();
            }

            @Override
            public void onFlowFail() {
                listener.onFailed("load failed: " + ad.getOssUrl());
            }
        });
        ResourceDisplayManager.getInstance().loadResource(ad.getOssUrl(), activity);
    }

    /**
     * Shows the loaded ad: its show and click report its adPosId, its failure or close ends it.
     */
    public void showEidos1(final OnAdsSplashListener listener) {
        final AvailableAdsBean ad = ads.get(current);
        // The index and the tracker flags are static and are set before the show starts.
        // useSecondInfo is true only for the ad at index 1, the second in the list.
        SdkSettings.currentIndex = current;
        EventTracker.useAvailableInfo = true;
        EventTracker.useSecondInfo = current == 1;
        ResourceDisplayManager.getInstance().showWithCallback(new DisplayCallback() {
            @Override
            public void onShowSuccess() {
                // Show and click both pass the adPosId. Neither one advances current, so a click
                // does not end the ad.
                listener.onSucceed(ad.getAdPosId());
            }

            @Override
            public void onClickLoading() {
                listener.onClick(ad.getAdPosId());
            }

            @Override
            public void onShowFailed(String cause) {
                // end() runs before the listener, so a caller that loads again from onFailed gets
                // the next ad.
                end();
                listener.onFailed(cause);
            }

            @Override
            public void onClose(Boolean status) {
                end();
                // A close also reports through onFailed, with the text closed, so callers see it
                // as the end of this ad.
                listener.onFailed("closed");
            }
        });
    }

    /**
     * Clears both tracker flags and moves to the next ad, but stays on the last one. With three
     * ads, current goes 0, 1, 2, 2. SdkSettings.currentIndex is left as it was.
     */
    private void end() {
        EventTracker.useAvailableInfo = false;
        EventTracker.useSecondInfo = false;
        if (current < ads.size() - 1) {
            current++;
        }
    }
}
