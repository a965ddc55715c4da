/*
 * Holds a signal value as text, made through the two create factories, which give long-backed or
 * string-backed subclasses.
 */
package com.greedygame.android.core.reporting.signals;

public class SignalValue {
    String mValue;

    SignalValue() {
    }

    @Override
    public String toString() {
        return mValue;
    }

    public static SignalValue create(long signalValue) {
        return new LongSignalValue(signalValue);
    }

    public static SignalValue create(String signalValue) {
        // A null string gives null instead of an object.
        if (signalValue == null) return null;
        return new StringSignalValue(signalValue);
    }

    /**
     * Only long-backed values parse mValue; string-backed ones give 0.
     */
    long toLong() {
        if (this instanceof LongSignalValue) {
            return Long.valueOf(mValue);
        }
        return 0;
    }
}
