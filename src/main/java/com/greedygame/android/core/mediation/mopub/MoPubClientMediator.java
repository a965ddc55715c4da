/*
 * Loads one MoPub native ad for the partner config's placement id and feeds it into the shared
 * MediationBase flow. loadAd starts the request; on success the ad is kept in mNativeAd, its
 * impression and click events are forwarded to onGGAdImpression and onGGAdClicked, its texts and
 * image URLs go to takeAdValues, and onGGAdLoaded is called before cacheNativeAssets. On failure
 * onGGMediationFailed gets a reason carrying the error code. getAdView and destroyAd read
 * mNativeAd, so they see the ad only after onNativeLoad has run.
 */
package com.greedygame.android.core.mediation.mopub;

import android.content.Context;
import android.view.View;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.PartnerConfig;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;


/**
 * Mediates the mopub native ad: it loads one ad for the partner config's placement id as the ad
 * unit, copies its fields into the NativeMediatedAsset, caches the image and icon and reports
 * prepared or failed through the MediationBase callbacks.
 */
public final class MoPubClientMediator extends MediationBase {
    private static final String TAG = "MoPubMedAdpt";
    /**
     * Set only in onNativeLoad; it stays null until a load succeeds, and for good if the load
     * fails.
     */
    private NativeAd mNativeAd;

    public MoPubClientMediator(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, MediatedCampaignPreparedListener preparedListener) {
        super(context, templatesManager, partnerConfig, preparedListener);
    }

    @Override
    public void initializeMediation() {
    }

    @Override
    public void loadAd() {
        // The placement id is passed as the MoPub ad unit id, and makeRequest at the end of the
        // chain starts the load at once.
        new MoPubNative(mContext, mPartnerConfig.getPlacementId(), new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                Logger.d(TAG, "Native ad loaded");
                mNativeAd = nativeAd;
                // The listener is attached before any view shows the ad, so impressions and clicks
                // from the window reach the MediationBase callbacks.
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                        onGGAdImpression();
                    }

                    @Override
                    public void onClick(View view) {
                        onGGAdClicked();
                    }
                });

                // Passed in the order call to action, text, title, main image URL, icon URL; keep
                // this order matched to takeAdValues' parameters.
                takeAdValues(nativeAd.getCallToAction(), nativeAd.getText(), nativeAd.getTitle(), nativeAd.getMainImageUrl(),
                        nativeAd.getIconImageUrl());
                // The loaded callback runs before the image and icon caching starts.
                onGGAdLoaded();

                cacheNativeAssets("mopub asset cache failed");
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Logger.d(TAG, "Ad load failed: " + errorCode);
                // The reason ends with the error code, giving "MoPub ad load failed-" followed by
                // that code.
                onGGMediationFailed("MoPub ad load failed-" + errorCode);
            }
        }).makeRequest();
    }

    @Override
    public void destroyAd() {
        // Nothing to release when no ad has loaded.
        if (mNativeAd != null)
            mNativeAd.destroy();
    }

    @Override
    public GGAdView getAdView() {
        // The MoPub ad itself is the first argument, null if no load has succeeded yet.
        return new GGAdView<>(mNativeAd, mPartnerConfig.getMediatedAsset(), GGAdView.AdType.MOPUB_NATIVE_AD, mPartnerConfig);
    }
}
