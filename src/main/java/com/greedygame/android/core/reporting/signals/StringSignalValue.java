/*
 * Signal value holding the given string unchanged, null included.
 */
package com.greedygame.android.core.reporting.signals;

class StringSignalValue extends SignalValue {

    StringSignalValue(String value) {
        mValue = value;
    }
}
