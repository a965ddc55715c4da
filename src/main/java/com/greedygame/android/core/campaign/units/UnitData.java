package com.greedygame.android.core.campaign.units;

import android.text.TextUtils;

import com.greedygame.android.core.network.RequestConstants;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * A unit's data: its id, its creative URL, the template it is rendered from when mediated, and
 * its optional engagement frame.
 */
public class UnitData {
    private static final String CREATIVE_URL = "creative_url";
    private static final String FRAME = "frame";

    private final String mId;
    private URL mCreativeUrl;
    private final String mTemplateUrl;
    private FrameConfiguration mFrameConfiguration;

    public UnitData(JSONObject json) {
        mId = json.optString(RequestConstants.UNIT_ID);
        mTemplateUrl = json.optString(RequestConstants.TEMPLATE_URL);
        try {
            mCreativeUrl = new URL(json.optString(CREATIVE_URL));
        } catch (MalformedURLException e) {
            mCreativeUrl = null;
        }
        JSONObject frame = json.optJSONObject(FRAME);
        if (frame != null) {
            mFrameConfiguration = new FrameConfiguration(frame);
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mId);
    }

    public String getId() {
        return mId;
    }

    /**
     * Null when the unit has no creative URL.
     */
    public URL getCreativeUrl() {
        return mCreativeUrl;
    }

    public String getTemplateUrl() {
        return mTemplateUrl;
    }

    /**
     * Null when the unit has no engagement frame.
     */
    public FrameConfiguration getFrameConfiguration() {
        return mFrameConfiguration;
    }
}
