package com.welretia.game.sdk.constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Where a click on a lookup ad goes: its target (the ad type) and its params (adPosId, link and
 * packageName as JSON).
 */
public class AvailableInfo {
    private final String target;
    private final JSONObject params = new JSONObject();

    /**
     * Only the first link and package name are kept; a null or empty list stores "".
     */
    public AvailableInfo(LookupJsonToBean.ContentBean.AvailableAdsBean ad) {
        target = ad.getAdType();
        try {
            params.put("adPosId", ad.getAdPosId());
            params.put("link", first(ad.getLink()));
            params.put("packageName", first(ad.getPackageName()));
        } catch (JSONException e) {
            // The keys are constant strings, so put is not expected to throw; the checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String first(List<String> values) {
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    public String getTarget() {
        return target;
    }

    /**
     * The live object; JumpToURL receives its toString().
     */
    public JSONObject getParams() {
        return params;
    }
}
