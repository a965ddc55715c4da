/*
 * A mediator's loadAd fetches one partner ad, and its callbacks, as FacebookClientMediator shows,
 * call takeAdValues, onGGAdLoaded, then cacheNativeAssets, whose success leads to
 * onGGMediationAdPrepared and template rendering. The prepared listener hears found first, then
 * available with the rendered assets or unavailable with a reason. The partner config's
 * NativeMediatedAsset is the shared state every step reads, so ad values must be taken before
 * loading is signalled or caching starts. Every signal passes through signal, which appends the
 * partner and ad type.
 */
package com.greedygame.android.core.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.TrackerRequest;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every mediator: it loads one native ad from a partner, and this class turns the loaded
 * ad into unit images and tells CampaignManager through the prepared listener. Each step is also
 * signalled with the partner and the ad type.
 */
public abstract class MediationBase {
    private static final String TAG = "MedBase";
    /**
     * Subfolder under the campaign id where the native image and icon are cached.
     */
    protected static final String NATIVE_PATH = "native";

    protected Context mContext;
    protected PartnerConfig mPartnerConfig;
    private final TemplatesManager mTemplatesManager;
    private final MediatedCampaignPreparedListener mPreparedListener;

    public MediationBase(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig,
                         MediatedCampaignPreparedListener preparedListener) {
        mContext = context;
        mTemplatesManager = templatesManager;
        mPartnerConfig = partnerConfig;
        mPreparedListener = preparedListener;
    }

    public abstract void initializeMediation();

    public abstract void loadAd();

    public abstract void destroyAd();

    /**
     * signal calls this for every signal, failures included, so it must give an object with an ad
     * type even when no ad has loaded.
     */
    public abstract GGAdView getAdView();

    /**
     * Puts the native asset's fields into the map; mediators add their ad's own.
     */
    public void populateAdResponse(HashMap<String, String> requestInfo) {
        NativeMediatedAsset asset = mPartnerConfig.getMediatedAsset();
        requestInfo.put(RequestConstants.TITLE, asset.getTitle());
        requestInfo.put(RequestConstants.DESCRIPTION, asset.getDesc());
        requestInfo.put(RequestConstants.CTA, asset.getCTA());
        requestInfo.put(RequestConstants.ICON, asset.getIcon());
        requestInfo.put(RequestConstants.IMAGE, asset.getImage());
    }

    protected void onGGAdLoaded() {
        // Found is reported before the loaded signal is sent.
        mPreparedListener.onMediatedCampaignFound();
        HashMap<String, String> adResponse = new HashMap<>();
        populateAdResponse(adResponse);
        List<SignalData> data = new ArrayList<>();
        // Each map entry becomes one signal field keyed by its request constant; signal then
        // appends the partner and ad type.
        for (Map.Entry<String, String> entry : adResponse.entrySet()) {
            data.add(new SignalData(entry.getKey(), SignalValue.create(entry.getValue())));
        }
        signal(RequestConstants.Signals.GG_LOADED, data);
    }

    /**
     * Renders each unit's image from its template with the loaded ad, then makes the campaign
     * available; a unit that can't be rendered fails the mediation.
     */
    protected void onGGMediationAdPrepared(PartnerConfig partnerConfig) {
        // Templates get the asset already filled by takeAdValues and cached; success signals
        // prepared before handing over the assets, and failure goes through onGGMediationFailed so
        // the listener hears unavailable.
        mTemplatesManager.prepareTemplates(partnerConfig.getMediatedAsset(), new TemplatesManager.TemplateListener() {
            @Override
            public void onTemplatesPrepared(List<Asset> assets) {
                signal(RequestConstants.Signals.GG_PREPARED, new ArrayList<SignalData>());
                mPreparedListener.onMediatedCampaignAvailable(assets);
            }

            @Override
            public void onTemplatesFailed(String reason) {
                onGGMediationFailed(reason);
            }
        });
    }

    /**
     * As in AdmobClientMediator, the ad's values replace the partner JSON ones only when given.
     */
    protected void takeAdValues(String cta, String desc, String title, String image, String icon) {
        NativeMediatedAsset asset = mPartnerConfig.getMediatedAsset();
        // The null checks let a partner ad that lacks a field keep the partner JSON value, while
        // an empty string still replaces it.
        if (cta != null)
            asset.setCTA(cta);
        if (desc != null)
            asset.setDesc(desc);
        if (title != null)
            asset.setTitle(title);
        if (image != null)
            asset.setImage(image);
        if (icon != null)
            asset.setIcon(icon);
    }

    /**
     * Caches the native image and icon under <campaign id>/NATIVE_PATH/, then reports prepared, or
     * failed with the given reason. As in AdmobClientMediator, the image is always queued and the
     * icon only when given.
     */
    protected void cacheNativeAssets(final String failureReason) {
        NativeMediatedAsset asset = mPartnerConfig.getMediatedAsset();
        List<String> assetList = new ArrayList<>();
        // The image is queued even when empty, and the icon only when non-empty.
        assetList.add(asset.getImage());
        if (!TextUtils.isEmpty(asset.getIcon())) {
            assetList.add(asset.getIcon());
        }
        // For campaign id c1 on a '/' separator this gives "c1/native/"; a campaign must be under
        // download when this runs.
        String assetPath = CampaignManager.getInstance().getCampaignUnderDownload().getId() + File.separator + NATIVE_PATH + File.separator;
        CampaignManager.getInstance().getAssetManager().downloadAssets(assetList, assetPath, new AssetManager.CacheListener() {
            @Override
            public void onAssetsCacheSuccess() {
                onGGMediationAdPrepared(mPartnerConfig);
            }

            @Override
            public void onAssetsCacheFailed(String error) {
                Logger.d(TAG, "[ERROR] Asset cache failed: " + error);
                // The cache error is only logged; the caller's reason is what gets signalled and
                // passed on.
                onGGMediationFailed(failureReason);
            }
        });
    }

    protected void onGGMediationFailed(String reason) {
        Logger.d(TAG, "[ERROR] Mediation failed: " + reason);
        List<SignalData> data = new ArrayList<>();
        data.add(new SignalData("reason", SignalValue.create(reason)));
        // The failure is signalled before the listener hears unavailable.
        signal(RequestConstants.Signals.GG_FAILED, data);
        mPreparedListener.onMediatedCampaignUnavailable(reason);
    }

    protected void onGGAdClosed() {
        signal(RequestConstants.Signals.GG_CLOSED, new ArrayList<SignalData>());
    }

    protected void onGGAdLeftApp() {
        signal(RequestConstants.Signals.GG_LEFTAPP, new ArrayList<SignalData>());
    }

    protected void onGGAdOpened() {
        signal(RequestConstants.Signals.GG_OPENED, new ArrayList<SignalData>());
    }

    protected void onGGAdClicked() {
        signal(RequestConstants.Signals.GG_CLICK, new ArrayList<SignalData>());
    }

    public void onGGAdImpression() {
        // One tracker request is submitted per impression URL, before the impression signal.
        for (String url : mPartnerConfig.getMediatedAsset().getTrackerConfig().getImpressionUrls()) {
            new TrackerRequest(url, false).submit();
        }
        signal(RequestConstants.Signals.GG_IMPRESSION, new ArrayList<SignalData>());
    }

    /**
     * Appends to the caller's list, so each caller passes a fresh list; e.g. partner name facebook
     * with fill type native gives the partner value "facebook:native".
     */
    private void signal(RequestConstants.Signals signal, List<SignalData> data) {
        data.add(new SignalData(RequestConstants.Signals.PARTNER_TYPE_KEY.toString(),
                SignalValue.create(mPartnerConfig.getPartnerName() + ":" + mPartnerConfig.getFillType())));
        data.add(new SignalData(RequestConstants.Signals.AD_TYPE_KEY.toString(), SignalValue.create(getAdView().getAdType().toString())));
        SignalsManager.getInstance().onSignal(signal, data.toArray(new SignalData[data.size()]));
    }
}
