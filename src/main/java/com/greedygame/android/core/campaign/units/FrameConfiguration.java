/*
 * Parses a unit's frame JSON into a type, a URL and a Style. A missing style object still yields a
 * Style holding its defaults, and a missing url becomes "".
 */
package com.greedygame.android.core.campaign.units;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The engagement window of a unit. It travels to the window's activity in an Intent extra.
 */
public class FrameConfiguration implements Serializable {
    private static final String TYPE = "type";
    private static final String URL = "url";
    private static final String STYLE = "style";

    public enum FrameType {
        WEB,
        VIDEO
    }

    private FrameType mType;
    private final String mUrl;
    private final Style mStyle;

    public FrameConfiguration(JSONObject json) {
        try {
            // Locale.US keeps the upper-casing independent of the device language. A missing type
            // reads as "", which valueOf rejects, so it and any unknown name fall back to WEB;
            // "video" becomes VIDEO.
            mType = FrameType.valueOf(json.optString(TYPE).toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            mType = FrameType.WEB;
        }
        mUrl = json.optString(URL);
        mStyle = new Style(json.optJSONObject(STYLE));
    }

    public FrameType getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public Style getStyle() {
        return mStyle;
    }
}
