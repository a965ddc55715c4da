package com.greedygame.android.core.campaign.units;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * How the engagement window looks: the background opacity in percent and whether a tap outside
 * the window closes it.
 */
public class Style implements Serializable {
    private static final String OPACITY = "opacity";
    private static final String OUTSIDE_CLOSE = "outside_close";
    private static final int DEFAULT_OPACITY = 60;

    private int mOpacity = DEFAULT_OPACITY;
    private boolean isOutsideClose = false;

    Style(JSONObject json) {
        if (json != null) {
            mOpacity = json.optInt(OPACITY, DEFAULT_OPACITY);
            isOutsideClose = json.optBoolean(OUTSIDE_CLOSE);
        }
    }

    public int getOpacity() {
        return mOpacity;
    }

    public boolean isOutsideClose() {
        return isOutsideClose;
    }
}
