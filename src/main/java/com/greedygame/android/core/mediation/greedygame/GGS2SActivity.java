package com.greedygame.android.core.mediation.greedygame;

import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.helper.UrlHelper;
import com.greedygame.android.core.mediation.GGMediationActivity;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.network.requests.TrackerRequest;

/**
 * Shows the s2s native ad: its cached image and icon, title, description and call to action, and
 * reports its impression. A tap anywhere on it opens the ad's redirect URL.
 */
public class GGS2SActivity extends GGMediationActivity {
    @Override
    public void renderLayout() {
        NativeMediatedAsset asset = mGGAdView.getNativeMediatedAsset();
        renderNativeLayout(asset.getTitle(), asset.getDesc(), asset.getCTA());
        ((MediationBase) mGGAdView.getAdview()).onGGAdImpression();
    }

    /**
     * Sends uii_click, hits the click trackers and opens the redirect URL.
     */
    @Override
    public void clickRegistered() {
        super.clickRegistered();
        NativeMediatedAsset asset = mGGAdView.getNativeMediatedAsset();
        for (String url : asset.getTrackerConfig().getClickUrls()) {
            new TrackerRequest(url, false).submit();
        }
        UrlHelper.redirect(this, asset.getRedirectionUrl());
    }
}
