package com.greedygame.android.core.imageprocess.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a layer's content sits along the x axis of its position.
 */
public enum XAlignment {
    LEFT("left"),
    CENTER("center"),
    RIGHT("right");

    private static final Map<String, XAlignment> map = new HashMap<>();

    static {
        for (XAlignment alignment : XAlignment.values()) {
            map.put(alignment.mValue, alignment);
        }
    }

    private final String mValue;

    XAlignment(String value) {
        mValue = value;
    }

    /**
     * An unknown or empty value gives CENTER.
     */
    public static XAlignment valueFor(String value) {
        XAlignment alignment = map.get(value);
        return alignment == null ? CENTER : alignment;
    }
}
