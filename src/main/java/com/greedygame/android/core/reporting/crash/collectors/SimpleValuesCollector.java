/*
 * Reports device and SDK facts that need no stored state: phone model and Android release from
 * Build, and a hashed Android ID as AI5. It also reads the SDK version and build number from the
 * app's string resources, and passes on the non-fatal flag and tag given at construction. collect
 * switches on the field and builds a fresh element each time one is asked for.
 */
package com.greedygame.android.core.reporting.crash.collectors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.commons.utilities.StringUtils;
import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.model.BooleanElement;
import com.greedygame.android.core.reporting.crash.model.Element;
import com.greedygame.android.core.reporting.crash.model.StringElement;

/**
 * Simple Values where only the logic of accessing is needed
 *
 */

final class SimpleValuesCollector extends Collector {

    private static final String TAG = SimpleValuesCollector.class.getSimpleName();

    private final Context mContext;
    private final Boolean isNonFatal;
    private final String mTag;

    SimpleValuesCollector(Context context, Boolean isNonFatal, String tag) {
        // The fields passed here are the ones answered by the switch cases below; anything else
        // falls to NOT_AVAILABLE.
        super(ReportField.PHONE_MODEL, ReportField.ANDROID_VERSION, ReportField.AI5, ReportField.SDK_N,
                ReportField.SDK_V, ReportField.IS_NON_FATAL, ReportField.TAG);
        mContext = context;
        this.isNonFatal = isNonFatal;
        mTag = tag;
    }

    @Override
    Element collect(ReportField field) {
        Element element;
        switch (field) {
            case PHONE_MODEL:
                element = new StringElement(Build.MODEL);
                break;

            case ANDROID_VERSION:
                element = new StringElement(Build.VERSION.RELEASE);
                break;

            case AI5:
                element = new StringElement(getAI5());
                break;

            case SDK_N:
                element = new StringElement(getSdkNumber());
                break;

            case SDK_V:
                element = new StringElement(getSdkVersion());
                break;

            case IS_NON_FATAL:
                element = new BooleanElement(isNonFatal);
                break;

            case TAG:
                element = new StringElement(mTag);
                break;

            default:
                element = PackageManagerCollector.NOT_AVAILABLE;
                break;
        }

        return element;
    }

    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        // Reads the device's Settings.Secure.ANDROID_ID; the lint suppression covers reading a
        // hardware identifier.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The ID is hashed through StringUtils.getMd5Hash only when non-empty; a null or empty ID is
     * returned as is, so AI5 can be null or empty.
     */
    private String getAI5() {
        String androidId = getAndroidId();
        return !TextUtils.isEmpty(androidId) ? StringUtils.getMd5Hash(androidId) : androidId ;
    }

    private String getSdkVersion() {
        String sdkVersion = "";
        if(mContext != null) {
            String pkgName = mContext.getPackageName();
            // getIdentifier returns 0 when the app has no string named greedygame_sdk_version, so
            // the version stays empty and an error is logged; a null context also gives an empty
            // string.
            int resId = mContext.getResources().getIdentifier("greedygame_sdk_version", "string", pkgName);
            if(resId > 0) {
                sdkVersion = mContext.getResources().getString(resId);
            } else {
                Logger.e(TAG, "SDK version not available");
            }
        }

        return sdkVersion;
    }

    private String getSdkNumber() {
        String buildNumber = "";
        if(mContext != null) {
            String pkgName = mContext.getPackageName();
            // Same lookup as getSdkVersion but for greedygame_jenkins_build, and a miss is logged
            // at debug level, not as an error.
            int resId = mContext.getResources().getIdentifier("greedygame_jenkins_build", "string", pkgName);
            if(resId > 0) {
                buildNumber = mContext.getResources().getString(resId);
            } else {
                Logger.d(TAG, "[ERROR] Build number not available");
            }
        }

        return buildNumber;
    }
}
