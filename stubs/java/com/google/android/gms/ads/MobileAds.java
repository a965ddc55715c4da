// Stand-in for the Google Mobile Ads SDK: only the members this project calls; no network.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Initialization entry point. The stand-in only records the app id it is given.
 */
public class MobileAds {
    private static volatile String sAppId;

    private MobileAds() {
    }

    public static void a(Context context, String appId) {
        sAppId = appId;
    }

    /**
     * Test hook: the app id of the last {@link #a(Context, String)} call, or null.
     */
    public static String getAppId() {
        return sAppId;
    }
}
