package com.greedygame.android.core.reporting.crash;

import com.greedygame.android.core.network.RequestConstants;

/**
 * Fields of a crash report. toString gives the JSON key the field is sent under.
 */
public enum ReportField {
    // CrashReporterService moves these five keys into the request headers.
    GAME_ID(RequestConstants.GAME_ID),
    SESSION_ID(RequestConstants.SESSION_ID),
    AI5(RequestConstants.AI5),
    SDK_N(RequestConstants.SDK_N),
    SDK_V(RequestConstants.SDK_V),

    CAMPAIGN_ID(RequestConstants.CAMPAIGN_ID),
    PHONE_MODEL(RequestConstants.DEVICE_MODEL),
    ANDROID_VERSION(RequestConstants.ANDROID_VERSION),
    IS_NON_FATAL(RequestConstants.NON_FATAL),
    TAG(RequestConstants.TAG),
    CRASH_TIMESTAMP(RequestConstants.CRASH_TS),
    STACK_TRACE(RequestConstants.STACKTRACE),
    APP_VERSION_CODE(RequestConstants.APP_VERSION),
    APP_VERSION_NAME(RequestConstants.APP_VERSION_NAME);

    private final String mValue;

    ReportField(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
