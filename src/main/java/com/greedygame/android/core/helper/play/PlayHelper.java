package com.greedygame.android.core.helper.play;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.greedygame.android.commons.utilities.Logger;

/**
 * Checks for the Google Play services pieces that AdMob mediation needs: the Mobile Ads classes
 * on the class path and an installed Play services package that is recent enough.
 */
public final class PlayHelper {
    private static final String TAG = "PlayHlp";
    private static final String MOBILE_ADS_CLASS = "com.google.android.gms.ads.MobileAds";
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * Lowest accepted versionCode of the installed Play services package.
     */
    public static final int MIN_PLAY_SERVICES_VERSION = 11020000;

    private PlayHelper() {
    }

    /**
     * @return true when the Mobile Ads classes can be loaded
     */
    public static boolean isAdMobServicesAvailable() {
        try {
            Class.forName(MOBILE_ADS_CLASS);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            Logger.d(TAG, "Mobile Ads classes not found");
            return false;
        }
    }

    /**
     * @return true when Play services is installed with at least
     * {@link #MIN_PLAY_SERVICES_VERSION}. For example, versionCode 11010000 gives false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isPlayServicesAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            Logger.d(TAG, "Play services version: " + info.versionCode);
            return info.versionCode >= MIN_PLAY_SERVICES_VERSION;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG, "Play services not installed");
            return false;
        }
    }
}
