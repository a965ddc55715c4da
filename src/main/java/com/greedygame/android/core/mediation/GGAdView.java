/*
 * Holds, in fields set once in the constructor, a partner's ad object of any type T together with
 * the native asset, ad type and partner config it was loaded with. Mediators build it in
 * getAdView, and the mediation activity and the signals read it back through the getters.
 */
package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.model.NativeMediatedAsset;

/**
 * A mediated ad as the engagement activities show it: the partner's ad object, the native asset
 * and the ad type.
 */
public class GGAdView<T> {

    public enum AdType {
        ADMOB_CONTENT_AD("admob_content"),
        ADMOB_APP_INSTALL_AD("admob_app_install"),
        FACEBOOK_NATIVE_AD("fan_native"),
        MOPUB_NATIVE_AD("mopub_native"),
        S2S_NATIVE_AD("s2s_native"),
        INVALID("invalid");

        private final String mValue;

        AdType(String value) {
            mValue = value;
        }

        /**
         * Gives the lower-case wire value rather than the constant name, e.g. FACEBOOK_NATIVE_AD
         * gives "fan_native". MediationBase and GGMediationActivity send this string as the ad
         * type of each signal.
         */
        @Override
        public String toString() {
            return mValue;
        }
    }

    private final T mAdView;
    private final NativeMediatedAsset mNativeMediatedAsset;
    private final AdType mAdType;
    private final PartnerConfig mPartnerConfig;

    public GGAdView(T adView, NativeMediatedAsset nativeMediatedAsset, AdType adType, PartnerConfig partnerConfig) {
        mAdView = adView;
        mNativeMediatedAsset = nativeMediatedAsset;
        mAdType = adType;
        mPartnerConfig = partnerConfig;
    }

    public T getAdview() {
        return mAdView;
    }

    public NativeMediatedAsset getNativeMediatedAsset() {
        return mNativeMediatedAsset;
    }

    public AdType getAdType() {
        return mAdType;
    }

    public PartnerConfig getPartnerConfig() {
        return mPartnerConfig;
    }
}
