package com.greedygame.android.core.mediation.facebook;

import android.content.Context;

import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.PartnerConfig;

/**
 * Mediates the facebook native ad.
 */
public final class FacebookClientMediator extends MediationBase {

    public FacebookClientMediator(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, MediatedCampaignPreparedListener preparedListener) {
        super(context, templatesManager, partnerConfig, preparedListener);
    }

    @Override
    public void initializeMediation() {
    }

    @Override
    public void loadAd() {
        // TODO(issue: facebook mediation)
        onGGMediationFailed("facebook not available");
    }

    @Override
    public void destroyAd() {
    }

    @Override
    public GGAdView getAdView() {
        return new GGAdView<>(null, mPartnerConfig.getMediatedAsset(), GGAdView.AdType.FACEBOOK_NATIVE_AD, mPartnerConfig);
    }
}
