/*
 * Reports CRASH_TIMESTAMP as a number element holding epoch milliseconds.
 */
package com.greedygame.android.core.reporting.crash.collectors;

import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.model.Element;
import com.greedygame.android.core.reporting.crash.model.NumberElement;

/**
 * Get the time when the crash occured.
 *
 */

final class TimeCollector extends Collector {

    /**
     * Default Constructor
     */
    TimeCollector() {
        super(ReportField.CRASH_TIMESTAMP);
    }

    @Override
    Element collect(ReportField field) {
        Element element;
        switch (field) {

            case CRASH_TIMESTAMP:
                // The clock is read on each collect call, so the value marks the moment of
                // collection.
                long timeStamp = System.currentTimeMillis();
                element = new NumberElement(timeStamp);
                break;

            default:
                // Any other field gets the NOT_AVAILABLE element from PackageManagerCollector.
                element = PackageManagerCollector.NOT_AVAILABLE;
                break;
        }
        return element;
    }
}
