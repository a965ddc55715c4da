/*
 * Wraps a String; value returns it unchanged, so null content stays null.
 */
package com.greedygame.android.core.reporting.crash.model;

public final class StringElement implements Element {

    private final String mContent;

    public StringElement(String content) {
        mContent = content;
    }

    @Override
    public Object value() {
        return mContent;
    }
}
