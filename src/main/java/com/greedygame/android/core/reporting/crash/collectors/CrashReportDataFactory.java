/*
 * Builds one crash report by asking five collectors, in order, for each field they declare through
 * canHandle, and storing each result in an EnumMap keyed by field. The stack trace is put last,
 * after every collector, so it replaces any STACK_TRACE value a collector may have set.
 */
package com.greedygame.android.core.reporting.crash.collectors;

import android.content.Context;

import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.model.CrashReportData;
import com.greedygame.android.core.reporting.crash.model.StringElement;

/**
 * Builds a crash report by running every collector over the fields it handles.
 */
public final class CrashReportDataFactory {

    private CrashReportDataFactory() {
    }

    public static CrashReportData create(Context context, String stackTrace, boolean isFatal,
                                         String tag, String campaignId) {
        // Order matters only when two collectors declare the same field: the later one's value
        // replaces the earlier in the map.
        Collector[] collectors = {
                new ResourceCollector(context),
                new SharedPreferencesCollector(context, GreedyGameImpl.EXPOSED_PREF_NAME, campaignId),
                // The report carries the non-fatal flag, the inverse of isFatal.
                new SimpleValuesCollector(context, !isFatal, tag),
                new TimeCollector(),
                new PackageManagerCollector(context)
        };

        CrashReportData reportData = new CrashReportData();
        for (Collector collector : collectors) {
            for (ReportField field : collector.canHandle()) {
                reportData.put(field, collector.collect(field));
            }
        }
        reportData.put(ReportField.STACK_TRACE, new StringElement(stackTrace));
        return reportData;
    }
}
