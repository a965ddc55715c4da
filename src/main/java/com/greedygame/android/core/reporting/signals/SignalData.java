/*
 * Pairs a property name with its SignalValue; both are fixed at construction, and nothing here
 * rejects null for either.
 */
package com.greedygame.android.core.reporting.signals;

/**
 * One named value sent with a signal.
 */
public class SignalData {
    private final String mProperty;
    private final SignalValue mSignalValue;

    public SignalData(String property, SignalValue signalValue) {
        mProperty = property;
        mSignalValue = signalValue;
    }

    public String getProperty() {
        return mProperty;
    }

    public SignalValue getSignalValue() {
        return mSignalValue;
    }
}
