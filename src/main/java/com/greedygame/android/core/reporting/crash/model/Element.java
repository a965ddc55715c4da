package com.greedygame.android.core.reporting.crash.model;

/**
 * A single value of a crash report.
 */
public interface Element {

    /**
     * The value as it goes into the JSON report.
     */
    Object value();
}
