/*
 * Reads left, right, top and bottom padding from a JSON object as dp values and keeps them
 * unconverted. Each getter converts its stored edge to pixels on every call, using the context
 * held by GreedyConfiguration at that moment. A missing object or key leaves an edge at 0.
 */
package com.greedygame.android.core.imageprocess.model;

import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.utilities.Logger;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * <p>
 * Represents a padding properties for either a Layer or Text Layer.
 */
public class Padding {

    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";
    private static final String TAG = Padding.class.getSimpleName();

    private float mLeft;
    private float mRight;
    private float mTop;
    private float mBottom;

    public Padding(JSONObject jsonObject) {

        // With no JSON object, all four edges keep Java's default of 0.
        if (jsonObject == null) {
            Logger.d(TAG, "No padding available in the json");
        } else {
            // optDouble supplies 0 for an absent key, and the double is passed through BigDecimal
            // before being narrowed to float.
            mLeft = BigDecimal.valueOf(jsonObject.optDouble(LEFT, 0)).floatValue();
            mRight = BigDecimal.valueOf(jsonObject.optDouble(RIGHT, 0)).floatValue();
            mTop = BigDecimal.valueOf(jsonObject.optDouble(TOP, 0)).floatValue();
            mBottom = BigDecimal.valueOf(jsonObject.optDouble(BOTTOM, 0)).floatValue();
        }
    }


    public float getLeft() {
        // The stored value stays in dp, so a later change of the configured context changes the
        // pixel result.
        return DisplayHelper.dpToPxWithThreshold(GreedyConfiguration.getContext(), mLeft, 2);
    }

    public float getRight() {
        return DisplayHelper.dpToPxWithThreshold(GreedyConfiguration.getContext(), mRight, 2);
    }

    public float getTop() {
        return DisplayHelper.dpToPxWithThreshold(GreedyConfiguration.getContext(), mTop, 2);
    }

    public float getBottom() {
        return DisplayHelper.dpToPxWithThreshold(GreedyConfiguration.getContext(), mBottom, 2);
    }
}
