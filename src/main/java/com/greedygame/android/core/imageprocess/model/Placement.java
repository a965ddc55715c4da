package com.greedygame.android.core.imageprocess.model;

import com.greedygame.android.commons.utilities.Logger;

import org.json.JSONObject;

/**
 * <p>
 * This defines the placement of an image.  In this model, it is made with a class called position
 * this class is just a wrapper for the actual position class.
 */
public class Placement {
    public static final String POSITION = "position";
    public static final String ALIGNMENT = "alignment";
    public static final String PADDING = "padding";
    private static final String TAG = Placement.class.getSimpleName();
    private Position mPosition;
    private Padding mPadding;
    private Alignment mAlignment;

    /**
     * A null object leaves position, padding and alignment all null, so callers should check
     * isValid before using the getters. A present object with missing keys still gets non-null
     * children: zero padding, centered alignment and a zero-sized position.
     */
    public Placement(JSONObject jsonObject) {
        if (jsonObject == null) {
            Logger.d(TAG, "No placement available in the json");
        } else {
            mPosition = new Position(jsonObject.optJSONObject(POSITION));
            mPadding = new Padding(jsonObject.optJSONObject(PADDING));
            mAlignment = new Alignment(jsonObject.optJSONObject(ALIGNMENT));
        }
    }

    public Position getPosition() {
        return mPosition;
    }

    /**
     * False both when the placement object was missing and when the position has zero width or
     * height.
     */
    public boolean isValid() {
        return mPosition != null && mPosition.isValid();
    }

    public void setPosition(Position position) {
        this.mPosition = position;
    }

    public Padding getPadding() {
        return mPadding;
    }

    public void setPadding(Padding padding) {
        this.mPadding = padding;
    }

    public Alignment getAlignment() {
        return mAlignment;
    }

    public void setAlignment(Alignment alignment) {
        this.mAlignment = alignment;
    }
}
