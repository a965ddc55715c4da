/*
 * Holds a horizontal and vertical alignment read from the "x" and "y" string fields of a JSON
 * object, with both axes set to centered when no object is given.
 */
package com.greedygame.android.core.imageprocess.model;

import org.json.JSONObject;

/**
 * <p>
 * A model class for X and Y alignments.
 */
public class Alignment {
    public static final String XALIGNMENT = "x";
    public static final String YALIGNMENT = "y";
    private XAlignment mX;
    private YAlignment mY;

    public Alignment(JSONObject jsonObject) {

        if (jsonObject == null) {
            mX = XAlignment.CENTER;
            mY = YAlignment.CENTER;
        } else {
            mX = XAlignment.valueFor(jsonObject.optString(XALIGNMENT));
            mY = YAlignment.valueFor(jsonObject.optString(YALIGNMENT));
        }
    }

    public Alignment() {

        mX = XAlignment.CENTER;
        mY = YAlignment.CENTER;
    }

    public XAlignment getX() {
        return mX;
    }

    public void setX(XAlignment x) {
        this.mX = x;
    }

    public YAlignment getY() {

        // A null vertical value, for example after setY(null), is reported as CENTER; getX has no
        // such fallback and can return null.
        return mY == null ? YAlignment.CENTER : mY;
    }

    public void setY(YAlignment y) {
        this.mY = y;
    }
}
