/*
 * Drives one facebook NativeAd through the MediationBase flow. loadAd creates the ad for the
 * placement id and registers a listener whose load, error, click and impression callbacks map onto
 * the base hooks, and getAdView wraps whatever mNativeAd holds at the time.
 */
package com.greedygame.android.core.mediation.facebook;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.PartnerConfig;


/**
 * Mediates the facebook native ad: it loads one ad for the partner config's placement id, copies
 * its fields into the NativeMediatedAsset, caches the image and icon and reports prepared or
 * failed through the MediationBase callbacks.
 */
public final class FacebookClientMediator extends MediationBase {
    private static final String TAG = "FbMedAdpt";
    private NativeAd mNativeAd;

    public FacebookClientMediator(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, MediatedCampaignPreparedListener preparedListener) {
        super(context, templatesManager, partnerConfig, preparedListener);
    }

    /**
     * The facebook ad needs no setup here, so nothing is done.
     */
    @Override
    public void initializeMediation() {
    }

    @Override
    public void loadAd() {
        // Each call replaces mNativeAd, so destroyAd and getAdView act on the latest ad.
        mNativeAd = new NativeAd(mContext, mPartnerConfig.getPlacementId());
        mNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                Logger.d(TAG, "Native ad loaded");
                // Values are taken first so the loaded signal and the cache step read the ad's own
                // texts and URLs; the cover image URL becomes the native image.
                takeAdValues(ad.getAdCallToAction(), ad.getAdBody(), ad.getAdTitle(), ad.getAdCoverImageUrl(), ad.getAdIconUrl());
                onGGAdLoaded();

                // This fixed reason is reported if caching the image or icon fails.
                cacheNativeAssets("facebook asset cache failed");
            }

            @Override
            public void onError(NativeAd ad, AdError error) {
                Logger.d(TAG, "Ad load failed: " + error.getErrorMessage());
                // The partner's error message is appended to the reason that gets signalled and
                // passed to the listener.
                onGGMediationFailed("Facebook ad load failed-" + error.getErrorMessage());
            }

            @Override
            public void onAdClicked(NativeAd ad) {
                onGGAdClicked();
            }

            @Override
            public void onLoggingImpression(NativeAd ad) {
                onGGAdImpression();
            }
        });
        mNativeAd.loadAd();
    }

    @Override
    public void destroyAd() {
        // mNativeAd is null until the first loadAd.
        if (mNativeAd != null)
            mNativeAd.destroy();
    }

    @Override
    public GGAdView getAdView() {
        // A new wrapper is built on each call with a fixed ad type, so base signals work even
        // before loading or after an error, when mNativeAd may still be null.
        return new GGAdView<>(mNativeAd, mPartnerConfig.getMediatedAsset(), GGAdView.AdType.FACEBOOK_NATIVE_AD, mPartnerConfig);
    }
}
