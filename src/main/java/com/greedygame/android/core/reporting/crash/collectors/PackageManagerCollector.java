/*
 * Fills APP_VERSION_CODE and APP_VERSION_NAME from the app's PackageInfo, fetched through
 * PackageManagerWrapper on each collect call. A missing PackageInfo yields the shared N/A element
 * for either field, and any other field passed in also gets N/A.
 */
package com.greedygame.android.core.reporting.crash.collectors;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.model.Element;
import com.greedygame.android.core.reporting.crash.model.NumberElement;
import com.greedygame.android.core.reporting.crash.model.StringElement;
import com.greedygame.android.core.reporting.crash.util.PackageManagerWrapper;

/**
 * Version code and version name of the app, read from its PackageInfo.
 */
final class PackageManagerCollector extends Collector {

    // Value used by all collectors when a field cannot be collected.
    static final Element NOT_AVAILABLE = new StringElement("N/A");

    private final PackageManagerWrapper mPackageManagerWrapper;

    PackageManagerCollector(Context context) {
        super(ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME);
        mPackageManagerWrapper = new PackageManagerWrapper(context);
    }

    @Override
    Element collect(ReportField field) {
        // Fetched anew for every field, so one report makes two lookups, one per declared field.
        PackageInfo packageInfo = mPackageManagerWrapper.getPackageInfo();
        if (packageInfo == null) {
            return NOT_AVAILABLE;
        }

        Element element;
        switch (field) {
            case APP_VERSION_CODE:
                // versionCode is an int, widened to long for NumberElement.
                element = new NumberElement(packageInfo.versionCode);
                break;

            case APP_VERSION_NAME:
                // versionName can be null, and is then stored as null in the StringElement.
                element = new StringElement(packageInfo.versionName);
                break;

            default:
                element = NOT_AVAILABLE;
                break;
        }
        return element;
    }
}
