/*
 * Wraps a long; value returns it boxed as a Long for the report.
 */
package com.greedygame.android.core.reporting.crash.model;

public final class NumberElement implements Element {

    private final long mContent;

    public NumberElement(long content) {
        mContent = content;
    }

    @Override
    public Object value() {
        return mContent;
    }
}
