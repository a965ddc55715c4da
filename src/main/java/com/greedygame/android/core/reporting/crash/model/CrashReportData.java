package com.greedygame.android.core.reporting.crash.model;

import com.greedygame.android.core.reporting.crash.ReportField;

import java.util.EnumMap;

/**
 * The collected values of one crash, one Element per ReportField.
 */
public final class CrashReportData extends EnumMap<ReportField, Element> {

    public CrashReportData() {
        super(ReportField.class);
    }
}
