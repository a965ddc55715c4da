/*
 * Contract for sending a signal with named values, and for recording a property with its value.
 */
package com.greedygame.android.core.reporting.signals;

import com.greedygame.android.core.network.RequestConstants;

public interface ISignalManager {

    boolean onSignal(RequestConstants.Signals signal, SignalData... values);

    void addProperty(SignalsManager.Property property, SignalValue value);
}
