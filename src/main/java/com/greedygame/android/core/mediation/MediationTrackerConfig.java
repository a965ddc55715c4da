/*
 * Parses the impression and click arrays of a tracker JSON object into two lists of URL strings.
 * MediationBase.onGGAdImpression submits one tracker request for each impression URL.
 */
package com.greedygame.android.core.mediation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tracker URLs of a mediated ad: hit on its impression and on its click.
 */
public class MediationTrackerConfig {
    private static final String IMPRESSION = "impression";
    private static final String CLICK = "click";

    private final List<String> mImpressionUrls;
    private final List<String> mClickUrls;

    public MediationTrackerConfig(JSONObject json) {
        mImpressionUrls = getUrls(json.optJSONArray(IMPRESSION));
        mClickUrls = getUrls(json.optJSONArray(CLICK));
    }

    private static List<String> getUrls(JSONArray array) {
        List<String> urls = new ArrayList<>();
        // A missing or non-array key gives an empty list rather than null, so callers can loop
        // without a check; non-string elements are turned into strings by optString.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.optString(i));
            }
        }
        return urls;
    }

    public List<String> getImpressionUrls() {
        return mImpressionUrls;
    }

    public List<String> getClickUrls() {
        return mClickUrls;
    }
}
