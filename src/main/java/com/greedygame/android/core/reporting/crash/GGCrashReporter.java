/*
 * Turns a throwable or a ready stack trace into a CrashReportData through CrashReportDataFactory,
 * converts it with CrashUtils.toJson and starts CrashReporterService with the JSON string under
 * the extra "error_info". The Throwable overload prints the trace to a string and delegates to the
 * String overload, so both paths build the same report.
 */
package com.greedygame.android.core.reporting.crash;

import android.content.Context;
import android.content.Intent;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.reporting.crash.collectors.CrashReportDataFactory;
import com.greedygame.android.core.reporting.crash.model.CrashReportData;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * Collects the crash report and hands it as JSON to CrashReporterService, which sends it.
 */
public class GGCrashReporter {

    private static final String TAG = GGCrashReporter.class.getSimpleName();

    private final Context mContext;

    public GGCrashReporter(Context context) {
        // Only the application context is kept, so no activity is leaked.
        mContext = context.getApplicationContext();
    }

    public void crash(Throwable throwable, boolean isFatal, String tag, String campaignId) {
        StringWriter stringWriter = new StringWriter();
        // printStackTrace writes the causes and suppressed exceptions too, so the string holds the
        // whole chain.
        throwable.printStackTrace(new PrintWriter(stringWriter));
        crash(stringWriter.toString(), isFatal, tag, campaignId);
    }

    public void crash(String stackTrace, boolean isFatal, String tag, String campaignId) {
        CrashReportData reportData = CrashReportDataFactory.create(mContext, stackTrace, isFatal, tag,
                campaignId);
        JSONObject errorJson = CrashUtils.toJson(reportData);

        // The whole report travels as one string extra on the service intent.
        Intent intent = CrashReporterService.getIntent(mContext);
        intent.putExtra("error_info", errorJson.toString());
        mContext.startService(intent);
        Logger.d(TAG, "Crash handed to CrashReporterService");
    }
}
