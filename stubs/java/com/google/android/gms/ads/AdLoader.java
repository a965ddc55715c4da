// Stand-in for the Google Mobile Ads SDK: only the members this project calls; no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads native ads. Without a network, a load reports no fill (error code 3) unless a test has
 * handed it an ad through {@link #setNextAd(Object)}. Delivery is synchronous on the calling
 * thread. Lifecycle events reach the AdListener of the last load only through fireImpression.
 */
public class AdLoader {
    private static final int ERROR_CODE_NO_FILL = 3;

    private static volatile Object sNextAd;
    private static volatile AdListener sLastListener;
    private static volatile String sLastAdUnitId;

    private final String mAdUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener mContentListener;
    private final AdListener mAdListener;

    private AdLoader(Builder builder) {
        mAdUnitId = builder.mAdUnitId;
        mAppInstallListener = builder.mAppInstallListener;
        mContentListener = builder.mContentListener;
        mAdListener = builder.mAdListener;
    }

    /**
     * Loads an ad: the ad set by {@link #setNextAd(Object)} goes once to the matching loaded
     * listener; otherwise the AdListener gets onAdFailedToLoad(3).
     */
    public void a(AdRequest request) {
        sLastListener = mAdListener;
        sLastAdUnitId = mAdUnitId;
        Object ad = sNextAd;
        sNextAd = null;

        if (ad instanceof NativeContentAd && mContentListener != null) {
            mContentListener.onContentAdLoaded((NativeContentAd) ad);
        } else if (ad instanceof NativeAppInstallAd && mAppInstallListener != null) {
            mAppInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
        } else if (mAdListener != null) {
            mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    /**
     * Test hook: the ad (a {@link NativeContentAd} or {@link NativeAppInstallAd}) that the next
     * load delivers, once. Null clears it.
     */
    public static void setNextAd(Object ad) {
        if (ad != null && !(ad instanceof NativeContentAd) && !(ad instanceof NativeAppInstallAd)) {
            throw new IllegalArgumentException("Not a native content or app install ad: " + ad);
        }
        sNextAd = ad;
    }

    /**
     * Test hook: the ad unit id of the last load, or null.
     */
    public static String getLastAdUnitId() {
        return sLastAdUnitId;
    }

    /**
     * Test hook: clears the pending ad and forgets the listener and ad unit id of the last load.
     */
    public static void reset() {
        sNextAd = null;
        sLastListener = null;
        sLastAdUnitId = null;
    }

    /** Test hook: onAdImpression on the AdListener of the last load, if any. */
    public static void fireImpression() {
        AdListener listener = sLastListener;
        if (listener != null) listener.onAdImpression();
    }

    public static class Builder {
        private final String mAdUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
        private NativeContentAd.OnContentAdLoadedListener mContentListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder a(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallListener = listener;
            return this;
        }

        public Builder a(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentListener = listener;
            return this;
        }

        public Builder a(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        /**
         * Options are accepted but do not change what the stand-in delivers.
         */
        public Builder a(NativeAdOptions options) {
            return this;
        }

        public AdLoader a() {
            return new AdLoader(this);
        }
    }
}
