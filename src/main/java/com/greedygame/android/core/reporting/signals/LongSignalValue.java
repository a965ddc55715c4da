/*
 * Signal value holding a long as its decimal text, e.g. 42 as "42".
 */
package com.greedygame.android.core.reporting.signals;

class LongSignalValue extends SignalValue {

    LongSignalValue(long value) {
        mValue = Long.toString(value);
    }
}
