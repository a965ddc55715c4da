// Stand-in for the MoPub SDK: only the members this project calls; no network.
package com.mopub.nativeads;

import android.content.Context;

/**
 * Requests native ads of one ad unit. A request fails with NETWORK_NO_FILL unless a test has
 * handed the stand-in an ad for that unit (setNextAd); the ad is delivered once, on the calling
 * thread.
 */
public class MoPubNative {
    private static String[] sNextAd;

    public interface MoPubNativeNetworkListener {

        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String mAdUnitId;
    private final MoPubNativeNetworkListener mListener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        mAdUnitId = adUnitId;
        mListener = listener;
    }

    public void makeRequest() {
        if (sNextAd != null && sNextAd[0].equals(mAdUnitId)) {
            NativeAd ad = new NativeAd(sNextAd);
            sNextAd = null;
            mListener.onNativeLoad(ad);
        } else {
            mListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
        }
    }

    /**
     * Test hook: the ad the next request of this ad unit delivers.
     */
    public static void setNextAd(String adUnitId, String title, String text, String callToAction,
                                 String iconImageUrl, String mainImageUrl) {
        sNextAd = new String[]{adUnitId, title, text, callToAction, iconImageUrl, mainImageUrl};
    }
}
