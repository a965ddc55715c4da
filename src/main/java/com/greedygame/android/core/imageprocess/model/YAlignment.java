package com.greedygame.android.core.imageprocess.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a layer's content sits along the y axis of its position.
 */
public enum YAlignment {
    TOP("top"),
    CENTER("center"),
    BOTTOM("bottom");

    private static final Map<String, YAlignment> map = new HashMap<>();

    static {
        for (YAlignment alignment : YAlignment.values()) {
            map.put(alignment.mValue, alignment);
        }
    }

    private final String mValue;

    YAlignment(String value) {
        mValue = value;
    }

    /**
     * An unknown or empty value gives CENTER.
     */
    public static YAlignment valueFor(String value) {
        YAlignment alignment = map.get(value);
        return alignment == null ? CENTER : alignment;
    }
}
