package com.greedygame.android.core.mediation.greedygame;

import android.content.Context;
import android.text.TextUtils;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.PartnerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Mediates the s2s native ad: the ad server hands the native asset in the partner config, so
 * only its image and icon are cached before the unit images are rendered.
 */
public final class GGS2SMediator extends MediationBase {
    private static final String TAG = "S2SMed";

    public GGS2SMediator(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, MediatedCampaignPreparedListener preparedListener) {
        super(context, templatesManager, partnerConfig, preparedListener);
    }

    @Override
    public void initializeMediation() {
    }

    @Override
    public void loadAd() {
        onGGAdLoaded();

        List<String> assetList = new ArrayList<>();
        assetList.add(mPartnerConfig.getMediatedAsset().getImage());
        // Like AdmobClientMediator: the image is always queued, the icon only when given.
        if (!TextUtils.isEmpty(mPartnerConfig.getMediatedAsset().getIcon())) {
            assetList.add(mPartnerConfig.getMediatedAsset().getIcon());
        }
        String assetPath = CampaignManager.getInstance().getCampaignUnderDownload().getId() + File.separator + NATIVE_PATH + File.separator;

        CampaignManager.getInstance().getAssetManager().downloadAssets(assetList, assetPath, new AssetManager.CacheListener() {
            @Override
            public void onAssetsCacheSuccess() {
                Logger.d(TAG, "Asset cache success");
                onGGMediationAdPrepared(mPartnerConfig);
            }

            @Override
            public void onAssetsCacheFailed(String error) {
                Logger.d(TAG, "Asset cache failed: " + error);
                onGGMediationFailed("s2s asset cache failed");
            }
        });
    }

    @Override
    public void destroyAd() {
    }

    @Override
    public GGAdView getAdView() {
        return new GGAdView<>(null, mPartnerConfig.getMediatedAsset(), GGAdView.AdType.S2S_NATIVE_AD, mPartnerConfig);
    }
}
