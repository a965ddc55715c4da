package com.greedygame.android.core.mediation.mopub;

import android.content.Context;

import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.PartnerConfig;

/**
 * Mediates the mopub native ad.
 */
public final class MoPubClientMediator extends MediationBase {

    public MoPubClientMediator(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, MediatedCampaignPreparedListener preparedListener) {
        super(context, templatesManager, partnerConfig, preparedListener);
    }

    @Override
    public void initializeMediation() {
    }

    @Override
    public void loadAd() {
        // TODO(issue: mopub mediation)
        onGGMediationFailed("mopub not available");
    }

    @Override
    public void destroyAd() {
    }

    @Override
    public GGAdView getAdView() {
        return new GGAdView<>(null, mPartnerConfig.getMediatedAsset(), GGAdView.AdType.MOPUB_NATIVE_AD, mPartnerConfig);
    }
}
