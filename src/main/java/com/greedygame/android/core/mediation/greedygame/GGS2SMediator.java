package com.greedygame.android.core.mediation.greedygame;

import android.content.Context;

import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.PartnerConfig;


/**
 * Mediates the s2s native ad: the ad server hands the native asset in the partner config, so
 * only its image and icon are cached before the unit images are rendered.
 */
public final class GGS2SMediator extends MediationBase {
    public GGS2SMediator(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, MediatedCampaignPreparedListener preparedListener) {
        super(context, templatesManager, partnerConfig, preparedListener);
    }

    @Override
    public void initializeMediation() {
    }

    @Override
    public void loadAd() {
        onGGAdLoaded();

        cacheNativeAssets("s2s asset cache failed");
    }

    @Override
    public void destroyAd() {
    }

    @Override
    public GGAdView getAdView() {
        // No partner SDK reports the impression, so the window reports it through this mediator.
        return new GGAdView<>(this, mPartnerConfig.getMediatedAsset(), GGAdView.AdType.S2S_NATIVE_AD, mPartnerConfig);
    }
}
