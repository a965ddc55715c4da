/*
 * Runs one native ad request through the Google Mobile Ads SDK for a PartnerConfig and reports
 * each stage through the MediationBase callbacks. loadAd registers two loaded listeners and one
 * event listener. Whichever loaded listener runs stores its ad and copies the ad's non-null values
 * into the config's NativeMediatedAsset. It then reports the load and downloads the image and icon
 * into the campaign's native folder, reporting prepared or failed when caching ends.
 * populateAdResponse, getAdView and destroyAd later branch on which of the two stored ads is
 * non-null.
 */
package com.greedygame.android.core.mediation.admob;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.helper.play.PlayHelper;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.PartnerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AdmobClientMediator extends MediationBase {
    private static final String TAG = "MedAdpt";
    /**
     * Both stay null until a loaded listener runs; populateAdResponse checks the app-install ad
     * first, while getAdView prefers the content ad.
     */
    private NativeAppInstallAd mNativeAppInstallAd;
    private NativeContentAd mNativeContentAd;

    /**
     * AdmobClientMediator public constructor
     *
     * @param context              Context to process the mediation
     * @param templatesManager     Processed Template Manager
     * @param partnerConfig        Mediation Config
     * @param preparedListener Mediation Cache Status
     */
    public AdmobClientMediator(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, MediatedCampaignPreparedListener preparedListener) {
        super(context, templatesManager, partnerConfig, preparedListener);
    }

    /**
     * Nothing is set up ahead of time; the SDK call with the app id is made at the start of every
     * loadAd.
     */
    @Override
    public void initializeMediation() {

    }

    @Override
    public void loadAd() {

        // When this check fails, only the failure callback runs and no loader or listener is
        // created.
        if (PlayHelper.isAdMobServicesAvailable()) {

            MobileAds.a(mContext, mPartnerConfig.getAppId());

            // The request uses the config's placement id. The listeners and options below are
            // attached to the builder, and the chain ends by building the loader and passing it a
            // request built with no added settings, so everything after that happens in the
            // listeners.
            new AdLoader.Builder(mContext, mPartnerConfig.getPlacementId())
                    .a(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            Logger.d(TAG, "App install ad loaded");
                            mNativeAppInstallAd = nativeAppInstallAd;

                            // Each value overwrites the asset only when the ad supplies it, so
                            // otherwise the value parsed into PartnerConfig stays. The image comes
                            // from the first list entry, and only when the list is non-empty and
                            // that entry is non-null.
                            if (nativeAppInstallAd.f() != null)
                                mPartnerConfig.getMediatedAsset().setCTA(nativeAppInstallAd.f().toString());
                            if (nativeAppInstallAd.d() != null)
                                mPartnerConfig.getMediatedAsset().setDesc(nativeAppInstallAd.d().toString());
                            if (nativeAppInstallAd.b() != null)
                                mPartnerConfig.getMediatedAsset().setTitle(nativeAppInstallAd.b().toString());
                            if (nativeAppInstallAd.c() != null && nativeAppInstallAd.c().size() > 0 && nativeAppInstallAd.c().get(0) != null)
                                mPartnerConfig.getMediatedAsset().setImage(nativeAppInstallAd.c().get(0).getUri().toString());
                            if (nativeAppInstallAd.e() != null)
                                mPartnerConfig.getMediatedAsset().setIcon(nativeAppInstallAd.e().getUri().toString());

                            // The load is reported before any asset is cached, so listeners see
                            // loaded first and prepared or failed only after the download below
                            // ends.
                            onGGAdLoaded();

                            // The image URL is always queued, even when empty; the icon only when
                            // non-empty, so the list holds one or two entries.
                            final List<String> assetList = new ArrayList<>();
                            assetList.add(mPartnerConfig.getMediatedAsset().getImage());
                            if (!TextUtils.isEmpty(mPartnerConfig.getMediatedAsset().getIcon())) {
                                assetList.add(mPartnerConfig.getMediatedAsset().getIcon());
                            } else {
                                Logger.d(TAG, "[ERROR] Icon image not available");
                            }

                            // Files go under the campaign being downloaded: campaign id,
                            // separator, NATIVE_PATH, separator. For id "c1" the path starts with
                            // "c1/" on a slash-separated system.
                            String assetPath = CampaignManager.getInstance().getCampaignUnderDownload().getId() + File.separator + NATIVE_PATH + File.separator;


                            CampaignManager.getInstance().getAssetManager().downloadAssets(assetList, assetPath, new AssetManager.CacheListener() {
                                @Override
                                public void onAssetsCacheSuccess() {

                                    // Prepared is signalled only after the queued assets cached,
                                    // and it passes the config whose asset now holds the ad's
                                    // values.
                                    onGGMediationAdPrepared(mPartnerConfig);
                                    Logger.d(TAG, "Asset cache success");
                                }

                                @Override
                                public void onAssetsCacheFailed(String error) {
                                    // The caller gets a fixed message; the cache error text only
                                    // reaches the log.
                                    onGGMediationFailed("admob asset cache failed");
                                    Logger.d(TAG, "Asset cache failed: " + error);
                                }
                            });
                        }
                    })
                    .a(new NativeContentAd.OnContentAdLoadedListener() {
                        // Mirrors the app-install branch with the content ad's values; the
                        // differences are that a missing icon is not logged and the success log
                        // comes before the callback.
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            Logger.d(TAG, "Content ad loaded");
                            mNativeContentAd = nativeContentAd;

                            if (nativeContentAd.f() != null)
                                mPartnerConfig.getMediatedAsset().setCTA(nativeContentAd.f().toString());
                            if (nativeContentAd.d() != null)
                                mPartnerConfig.getMediatedAsset().setDesc(nativeContentAd.d().toString());
                            if (nativeContentAd.b() != null)
                                mPartnerConfig.getMediatedAsset().setTitle(nativeContentAd.b().toString());
                            if (nativeContentAd.c() != null && nativeContentAd.c().size() > 0 && nativeContentAd.c().get(0) != null)
                                mPartnerConfig.getMediatedAsset().setImage(nativeContentAd.c().get(0).getUri().toString());
                            if (nativeContentAd.e() != null)
                                mPartnerConfig.getMediatedAsset().setIcon(nativeContentAd.e().getUri().toString());
                            onGGAdLoaded();

                            final List<String> assetList = new ArrayList<>();
                            assetList.add(mPartnerConfig.getMediatedAsset().getImage());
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
                                    onGGMediationFailed("admob asset cache failed");
                                }
                            });
                        }
                    })
                    .a(new AdListener() {
                        // Each SDK event maps to exactly one MediationBase callback with no other
                        // work.
                        @Override
                        public void onAdClosed() {
                            onGGAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // The numeric code is appended to the failure text, so code 3 becomes
                            // "Admob ad load failed-3".
                            Logger.d(TAG, "Ad load failed: " + errorCode);
                            onGGMediationFailed("Admob ad load failed-" + errorCode);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            onGGAdLeftApp();
                        }

                        @Override
                        public void onAdOpened() {
                            onGGAdOpened();
                        }

                        @Override
                        public void onAdClicked() {
                            onGGAdClicked();
                        }

                        @Override
                        public void onAdImpression() {
                            onGGAdImpression();
                        }
                    })
                    .a(new NativeAdOptions.Builder()
                            .a(true)
                            .a(2)
                            .b(3)
                            .a())
                    .a().a(new AdRequest.Builder()
                            .a());
        } else {
            onGGMediationFailed("Admob sdk not found");
        }
    }

    @Override
    public void populateAdResponse(HashMap<String, String> requestInfo) {
        // Base entries go in first. Ad-specific keys are then added only for non-empty values, and
        // HashMap.put would replace a base entry with the same key.
        super.populateAdResponse(requestInfo);

        // An app-install ad adds price, star_rating and store, with star_rating needing only a
        // non-null value. A content ad adds advertiser. With neither stored, nothing beyond the
        // base entries is added.
        if (mNativeAppInstallAd != null) {
            if (!TextUtils.isEmpty(mNativeAppInstallAd.i()))
                requestInfo.put("price", mNativeAppInstallAd.i().toString());
            if (mNativeAppInstallAd.g() != null)
                requestInfo.put("star_rating", mNativeAppInstallAd.g().toString());
            if (!TextUtils.isEmpty(mNativeAppInstallAd.h()))
                requestInfo.put("store", mNativeAppInstallAd.h().toString());
        } else if (mNativeContentAd != null) {
            if (!TextUtils.isEmpty(mNativeContentAd.g()))
                requestInfo.put("advertiser", mNativeContentAd.g().toString());
        }
    }

    @Override
    public GGAdView getAdView() {
        // The content ad wins if both are set. With neither, the view carries a null ad and type
        // INVALID, but still gets the asset and config.
        if (mNativeContentAd != null)
            return new GGAdView<>(mNativeContentAd, mPartnerConfig.getMediatedAsset(), GGAdView.AdType.ADMOB_CONTENT_AD, mPartnerConfig);
        else if (mNativeAppInstallAd != null)
            return new GGAdView<>(mNativeAppInstallAd, mPartnerConfig.getMediatedAsset(), GGAdView.AdType.ADMOB_APP_INSTALL_AD, mPartnerConfig);
        else
            return new GGAdView<>(null, mPartnerConfig.getMediatedAsset(), GGAdView.AdType.INVALID, mPartnerConfig);
    }

    /* Calls the destroy method of the native ad if present */
    @Override
    public void destroyAd() {
        // Each stored ad is checked on its own, so both get their method called if both were set;
        // the fields keep their references afterwards.
        if (mNativeContentAd != null)
            mNativeContentAd.i();
        if (mNativeAppInstallAd != null)
            mNativeAppInstallAd.k();
    }
}
