package com.greedygame.android.core.imageprocess.model;

import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.utilities.Logger;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * <p>
 * Position object holds information of the start x,y and width , height of the image
 * this object goes as a part of the Placement modal.
 */
public class Position {
    public static final String X = "x";
    public static final String Y = "y";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    private static final String TAG = Position.class.getSimpleName();

    private float x;
    private float y;
    private float width;
    private float height;

    /**
     * A null object leaves every field at zero, which makes isValid false. Missing keys also read
     * as zero.
     */
    public Position(JSONObject jsonObject) {
        if (jsonObject == null) {
            Logger.d(TAG, "No position available in the json");
        } else {
            x = BigDecimal.valueOf(jsonObject.optDouble(X, 0)).floatValue();
            y = BigDecimal.valueOf(jsonObject.optDouble(Y, 0)).floatValue();
            width = BigDecimal.valueOf(jsonObject.optDouble(WIDTH, 0)).floatValue();
            height = BigDecimal.valueOf(jsonObject.optDouble(HEIGHT, 0)).floatValue();
        }
    }



    /**
     * validate the image position by checking width and height parameters
     *
     * @return the status of the the position parameters
     */
    public boolean isValid() {
        // Only width and height are checked. Any x or y, including zero or negative, still counts
        // as valid, and so does a negative width or height.
        return width != 0 && height != 0;
    }


    /**
     * Fields are kept in dp. Every getter converts to pixels on each call through
     * GreedyConfiguration's context, so the raw values are never exposed.
     */
    public float getX() {
        return DisplayHelper.dpToPxWithThreshold(GreedyConfiguration.getContext(), x, 2);
    }

    public float getY() {
        return DisplayHelper.dpToPxWithThreshold(GreedyConfiguration.getContext(), y, 2);
    }

    public float getWidth() {
        return DisplayHelper.dpToPxWithThreshold(GreedyConfiguration.getContext(), width, 2);
    }

    public float getHeight() {
        return DisplayHelper.dpToPxWithThreshold(GreedyConfiguration.getContext(), height, 2);
    }
}
