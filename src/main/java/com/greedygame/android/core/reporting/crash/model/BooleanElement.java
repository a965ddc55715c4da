/*
 * Wraps a Boolean for a crash report; value returns it unchanged, null included.
 */
package com.greedygame.android.core.reporting.crash.model;

public final class BooleanElement implements Element {

    private final Boolean mContent;

    public BooleanElement(Boolean content) {
        mContent = content;
    }

    @Override
    public Object value() {
        return mContent;
    }
}
