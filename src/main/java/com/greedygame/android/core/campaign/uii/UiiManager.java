/*
 * Keeps one preloaded UiiWebView per frame URL for the active campaign and opens the engagement
 * window for a unit when asked. Campaign callbacks drive the cache: onAvailable clears the old
 * state, stores each asset's FrameConfiguration by unit id and preloads internal web frames, and
 * onUnavailable clears everything. launchUII checks the SDK level, the asset and web readiness,
 * then picks one launch path from the active partner and fill type; each path starts an activity,
 * a redirect or both, and sends UNIT_CLICK or UII_CLICK signals. init must run before any callback
 * or launch, because mContext and mCampaignManager are set only there.
 */
package com.greedygame.android.core.campaign.uii;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.campaign.uii.web.UiiWebView;
import com.greedygame.android.core.campaign.units.FrameConfiguration;
import com.greedygame.android.core.campaign.units.UnitData;
import com.greedygame.android.core.helper.UrlHelper;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.core.mediation.facebook.GGFacebookActivity;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;
import com.greedygame.android.core.mediation.mopub.GGMoPubActivity;
import com.greedygame.android.core.network.MacroHelper;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the states of Unified Ingame Interface.
 */

public class UiiManager implements CampaignStateListener {

    /**
     * Static Final
     * Tag for Logging.
     */
    private static final String TAG = "UiiMngr";

    private static final String DEFAULT_WEBVIEW_PACKAGE = "com.android.webview.chromium";
    private static final String EXTERNAL_WEBVIEW_PACKAGE = "com.google.android.webview";



    // Store the campaign configuration
    private HashMap<String, FrameConfiguration> mFrameConfigurationMap  = new HashMap<>();
    /**
     * Preloaded web views keyed by the value UrlHelper.getUrlWithoutFragment returns for a frame
     * URL, so units whose URLs give the same key share one view.
     */
    private HashMap<String, UiiWebView> mWindowUnitMap = new HashMap<>();
    private Context mContext;
    /**
     * Set by init; onAvailable and launchUII dereference it, so either one throws a
     * NullPointerException if called before init.
     */
    private CampaignManager mCampaignManager;

    /**
     * Handed to each UiiWebView built in loadWebFrames.
     */
    private SharedPrefHelper mSharedPrefHelper;


    @Override
    public void onFound() {

    }

    @Override
    public void onUnavailable() {
        // A campaign becoming unavailable drops all stored frame configurations and stops and
        // forgets every preloaded view.
        clearPreviousCampaign();
    }

    @Override
    public void onAvailable(String campaignId) {
        // Clearing first means a newly available campaign never serves views or configurations
        // left over from the previous one.
        clearPreviousCampaign();
        List<Asset> assets = mCampaignManager.getActiveCampaign().getAssetsList();
        // The load timestamp is recorded once per available campaign, before any frame starts
        // loading.
        SignalValue timestamp = SignalValue.create(System.currentTimeMillis());
        SignalsManager.getInstance().addProperty(SignalsManager.Property.UII_LOAD_TIMESTAMP, timestamp);
        for (Asset asset : assets) {
            UnitData unitData = asset.getUnitData();
            // Assets without a frame configuration are neither stored nor preloaded, so
            // launchGGUII later logs that no valid configuration exists for them.
            if(unitData.getFrameConfiguration() != null) {
                mFrameConfigurationMap.put(unitData.getId(), unitData.getFrameConfiguration());
                // Catching both Exception and Error keeps one unit's failure from stopping the
                // preload of the remaining assets.
                try {
                    loadWebFrames(unitData.getId(), unitData.getFrameConfiguration());
                } catch ( Exception | Error e ) {
                    if(GreedyConfiguration.getCrashReporter() != null) {
                        // The failure is reported only when a crash reporter is configured;
                        // otherwise it is dropped without a log.
                        GreedyConfiguration.getCrashReporter().crash(e, false, TAG, CampaignManager.getInstance().getCampaignUnderDownload().getId());
                    }
                }
            }
        }
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onProceed() {

    }

    /**
     * Each cached view is told to stop loading before the map is emptied, so no forgotten view
     * keeps fetching its page.
     */
    private void clearPreviousCampaign() {
        mFrameConfigurationMap.clear();
        for(Map.Entry<String, UiiWebView> entry : mWindowUnitMap.entrySet()){
            UiiWebView uiiWebView = entry.getValue();
            uiiWebView.stopLoading();
        }
        mWindowUnitMap.clear();
    }

    /**
     * Lazy holder idiom: INSTANCE is built when SingletonHelper is first loaded, which the JVM
     * does once, on the first getInstance call.
     */
    public static UiiManager getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * The singleton helper.
     */
    private static final class SingletonHelper {
        private static final UiiManager INSTANCE = new UiiManager();
    }

    /**
     * Intialization
     * Add an listner to the campaignManager.
     * @param context The application context.
     */
    public void init(Context context, CampaignManager campaignManager, SharedPrefHelper sharedPrefHelper) {
        this.mContext = context;
        this.mCampaignManager = campaignManager;
        // Registering here is what makes onAvailable and onUnavailable fill and clear the caches.
        mCampaignManager.addStateChangeListener(this);
        this.mSharedPrefHelper = sharedPrefHelper;
    }

    /**
     * Constructor.
     */
    private UiiManager() {

    }

    /**
     * Returns null for a unit that had no frame configuration in the current campaign, or after
     * the maps were cleared.
     */
    private FrameConfiguration getFrameConfiguration(String unitId) {
        return mFrameConfigurationMap.get(unitId);
    }

    /**
     * Only WEB frames with an internal URL are preloaded; external URLs are opened by redirect at
     * launch time and other frame types need no view.
     */
    private synchronized void loadWebFrames( String unitId, FrameConfiguration frameConfiguration) {

        if(frameConfiguration.getType() == FrameConfiguration.FrameType.WEB && !UrlHelper.isExternal(frameConfiguration.getUrl())) {
            String frameUrl = frameConfiguration.getUrl();
            String url = null;
            try {
                // If the URL cannot be parsed, url stays null and null becomes the map key, since
                // HashMap accepts one null key.
                url = UrlHelper.getUrlWithoutFragment(frameUrl);
            } catch (URISyntaxException e) {
                Logger.d(TAG, "[ERROR] Url exception " + e.getMessage());
            }

            // A second unit whose URL gives an existing key gets no new view; the cached one keeps
            // the first unit's id until getEngagementWebView rebinds it.
            if(!mWindowUnitMap.containsKey(url)) {
                Logger.d(TAG, "New WebFrame created xfor url " + url);
                try {
                    UiiWebView uiiWebView = new UiiWebView.Builder(mContext)
                            .campaignManager(mCampaignManager)
                            .sharedPref(mSharedPrefHelper)
                            .unitId(unitId)
                            .build();
                    // The key uses the helper's output, but the page loaded is the raw frame URL
                    // with macros applied.
                    String macroReplacedUrl = MacroHelper.applyMacros(frameUrl);
                    uiiWebView.loadEngagementUrl(macroReplacedUrl);
                    uiiWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The view is cached only after loading and layout setup succeed; on failure
                    // nothing is stored, and launchUII later refuses that internal web frame.
                    mWindowUnitMap.put(url, uiiWebView);
                } catch (AndroidRuntimeException | NoClassDefFoundError e) {
                    // WebView creation failures are logged and swallowed here, so they never reach
                    // the crash reporter in onAvailable.
                    Logger.d(TAG, "[ERROR] Webview crashed with PackageNotFoundException", e);
                } catch ( Exception e ) {
                    Logger.d(TAG, "[ERROR] Webview crashed with unknown exception", e);
                }

            }
        }

    }

    /**
     * Function to check the availability of a package.
     * @param packageName The package package name.
     * @return Is exists or not.
     */
    private boolean isPackageExists(String packageName) {
        // getPackageInfo throws NameNotFoundException when the package is not installed, leaving
        // the flag false.
        boolean isExist = false;
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            Logger.d(TAG, "Package available: " + packageName);
            isExist = true;
        } catch (PackageManager.NameNotFoundException  e) {
            Logger.d(TAG, "[ERROR] Package not available: " + packageName);
        }
        return isExist;
    }

    /**
     * Returns the cached view for the frame URL's key, or null when none was preloaded, and
     * rebinds it to the caller's unit id, so a shared view reports whichever unit asked last.
     */
    public synchronized UiiWebView getEngagementWebView(String unitId, FrameConfiguration frameConfiguration) {
        String frameUrl = frameConfiguration.getUrl();
        String url = null;
        try {
            url = UrlHelper.getUrlWithoutFragment(frameUrl);
        } catch (URISyntaxException e) {
            Logger.d(TAG, "[ERROR] Uri exception " + e.getMessage());
        }
        UiiWebView uiiWebView = null;
        if(mWindowUnitMap.containsKey(url)) {
            Logger.d(TAG, "Returning Already created WebFrame for url " + url);
            uiiWebView = mWindowUnitMap.get(url);
            uiiWebView.setUnitID(unitId);
        }
        return uiiWebView;
    }

    public void show(String unitId) {
        Logger.d(TAG, "ShowUII Called for " + unitId);
        launchUII(unitId);
    }

    /**
     * Launch Ui.
     */
    public void launchUII(String unitId) {
        // Below API 17 the call returns without opening anything or sending any signal.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Logger.e(TAG, "FloatUnitLayout cannot be initialized in an unsupported SDK version");
            return;
        }

        // Units unknown to the active campaign are dropped here, before any signal is built.
        if(mCampaignManager.getAsset(unitId) == null) {
            Logger.d(TAG, "[ERROR] Asset not available for unit: " + unitId);
            return;
        }
        FrameConfiguration frameConfiguration = mCampaignManager.getAsset(unitId).getUnitData().getFrameConfiguration();
        // A null frame configuration does not stop the launch here, so mediated paths can still
        // proceed. An internal WEB frame without a preloaded view returns before any signal is sent.
        if(frameConfiguration == null) {
            Logger.d(TAG, "[ERROR] FrameConfiguration is null");
        } else {
            UiiWebView engagementWebView = UiiManager.getInstance().getEngagementWebView(unitId, frameConfiguration);
            // Only an internal WEB frame needs a preloaded view; external WEB URLs and other frame
            // types pass this check with a null view.
            if (frameConfiguration.getType() == FrameConfiguration.FrameType.WEB && !UrlHelper.isExternal(frameConfiguration.getUrl()) && engagementWebView == null) {
                Logger.d(TAG, "[ERROR] Engagement Uii not ready to show for web UII");
                return;
            }
        }

        // Every launch path receives this list already holding unit_id and may append its own
        // entries before signalling.
        List<SignalData> signalDataList = new ArrayList<>();

        SignalData unitIdData = new SignalData("unit_id", SignalValue.create(unitId));
        signalDataList.add(unitIdData);

        // A stored time of 0 leaves the field out. Example: unit shown at 1000 and clicked at 4500
        // gives time_since_unit_shown 3500.
        long timeStamp = CampaignManager.getInstance().getUnitShownTime(unitId);
        long timeClick = System.currentTimeMillis();

        if(timeStamp != 0) {
            SignalValue timeSinceUnitshown = SignalValue.create(timeClick - timeStamp);
            SignalData timeSinceUnitshownData = new SignalData("time_since_unit_shown", timeSinceUnitshown);
            signalDataList.add(timeSinceUnitshownData);
        }

        // One chain, so only one window opens. MoPub and Facebook, like AdMob, launch only when
        // the mediated ad view holds an ad.
        if (CampaignManager.getInstance().getActivePartner() == RequestConstants.MediationPartner.MOPUB && CampaignManager.getInstance().getActiveAdFillType() == RequestConstants.AdFillType.SDK) {
            if (CampaignManager.getInstance().getMediatedAdView() != null && CampaignManager.getInstance().getMediatedAdView().getAdview() != null) {
                launchMoPubUII(unitId, signalDataList);
            }
        }
        else if (CampaignManager.getInstance().getActivePartner() == RequestConstants.MediationPartner.FACEBOOK && CampaignManager.getInstance().getActiveAdFillType() == RequestConstants.AdFillType.SDK) {
            if (CampaignManager.getInstance().getMediatedAdView() != null && CampaignManager.getInstance().getMediatedAdView().getAdview() != null) {
                launchFacebookUII(unitId, signalDataList);
            }
        }
        else if (CampaignManager.getInstance().getActivePartner() == RequestConstants.MediationPartner.ADMOB && CampaignManager.getInstance().getActiveAdFillType() == RequestConstants.AdFillType.SDK) {
            if (CampaignManager.getInstance().getMediatedAdView() != null && CampaignManager.getInstance().getMediatedAdView().getAdview() != null) {
                launchAdmobUII(unitId, signalDataList);
            }
        }
        else if (CampaignManager.getInstance().getActiveAdFillType() == RequestConstants.AdFillType.S2S) {
            // The S2S path needs only the mediated ad view itself, since launchS2SUII reads its ad
            // type and native asset, not its inner ad view.
            if (CampaignManager.getInstance().getMediatedAdView() != null) {
                launchS2SUII(unitId,signalDataList);
            }
        }
        else {

            // In the non-mediated path a null configuration stops the launch with no signal,
            // unlike the check above, which only logs.
            FrameConfiguration unitFrameConfiguration = mCampaignManager.getAsset(unitId).getUnitData().getFrameConfiguration();
            if(unitFrameConfiguration == null) {
                Logger.d(TAG, "[ERROR] Engagement Uii not ready to show for web UII");
            } else {
                UiiWebView engagementWebView = UiiManager.getInstance().getEngagementWebView(unitId, unitFrameConfiguration);

                if (unitFrameConfiguration.getType() == FrameConfiguration.FrameType.WEB && !UrlHelper.isExternal(unitFrameConfiguration.getUrl()) && engagementWebView == null) {
                    Logger.d(TAG, "[ERROR] Engagement Uii not ready to show for web UII");
                } else {
                    // launchGGUII looks the configuration up in mFrameConfigurationMap, filled in
                    // onAvailable, not the one just checked.
                    launchGGUII(unitId, signalDataList);
                }
            }
        }
    }

    /**
     * Unlike launchFacebookUII, this variant appends the mediated ad type, another unit_id entry
     * and the partner before sending UNIT_CLICK.
     */
    private void launchFacebookUii(String unitId, List<SignalData> signalDataList) {
        Intent facebookIntent = new Intent(mContext, GGFacebookActivity.class);
        facebookIntent.putExtra ("id", unitId);
        // FLAG_ACTIVITY_NEW_TASK is required because mContext is the context passed to init;
        // Android throws when a non-Activity context starts an activity without it.
        facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(facebookIntent);

        // The caller has already checked that the mediated ad view is non-null.
        SignalValue adTypeValue = SignalValue.create(CampaignManager.getInstance().getMediatedAdView().getAdType().toString());
        SignalData adTypeData = new SignalData(RequestConstants.Signals.AD_TYPE_KEY.toString(), adTypeValue);
        SignalData unitIdData = new SignalData("unit_id", SignalValue.create(unitId));
        signalDataList.add(adTypeData);
        signalDataList.add(unitIdData);
        signalDataList.add(new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails())));
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalDataList.toArray(new SignalData[signalDataList.size()]) );
    }

    private void launchAdmobUII(String unitId, List<SignalData> signalDataList) {
        Intent admobIntent = new Intent(mContext, GGAdMobActivity.class);
        admobIntent.putExtra ("id", unitId);
        admobIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(admobIntent);

        // Ad type and partner details are read from CampaignManager after the activity start, so
        // they describe the ad active at click time.
        SignalValue adTypeValue = SignalValue.create(CampaignManager.getInstance().getMediatedAdView().getAdType().toString());
        SignalData adTypeData = new SignalData(RequestConstants.Signals.AD_TYPE_KEY.toString(), adTypeValue);
        SignalData unitIdData = new SignalData("unit_id", SignalValue.create(unitId));
        signalDataList.add(adTypeData);
        signalDataList.add(unitIdData);
        signalDataList.add(new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails())));
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalDataList.toArray(new SignalData[signalDataList.size()]) );
    }

    /**
     * The MoPub path adds only the partner entry, with no ad type, before UNIT_CLICK.
     */
    private void launchMoPubUII(String unitId, List<SignalData> signalDataList) {
        Intent mopubIntent = new Intent(mContext, GGMoPubActivity.class);
        mopubIntent.putExtra("id", unitId);
        mopubIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mopubIntent);

        signalDataList.add(new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails())));
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalDataList.toArray(new SignalData[signalDataList.size()]) );
    }

    /**
     * The activity is started before the signal is sent, so if startActivity throws, no UNIT_CLICK
     * goes out.
     */
    private void launchFacebookUII(String id, List<SignalData> signalDataList) {
        Intent facebookIntent = new Intent(mContext, GGFacebookActivity.class);
        facebookIntent.putExtra("id", id);
        facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(facebookIntent);

        signalDataList.add(new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails()) ) );
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalDataList.toArray(new SignalData[signalDataList.size()]) );
    }

    /**
     * UNIT_CLICK is always sent first; an external redirect then also sends UII_CLICK with the
     * same list, which still holds every entry from the first signal plus another partner entry.
     */
    private void launchS2SUII(String id, List<SignalData> signalDataList) {
        SignalValue adTypeValue = SignalValue.create(CampaignManager.getInstance().getMediatedAdView().getAdType().toString());
        SignalData adTypeData = new SignalData(RequestConstants.Signals.AD_TYPE_KEY.toString(), adTypeValue);
        SignalData unitIdData = new SignalData("unit_id", SignalValue.create(id));
        signalDataList.add(adTypeData);
        signalDataList.add(unitIdData);
        signalDataList.add(new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails())));
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalDataList.toArray(new SignalData[signalDataList.size()]) );
        String redirectionUrl = CampaignManager.getInstance().getMediatedAdView().getNativeMediatedAsset().getRedirectionUrl();

        if (UrlHelper.isExternal(redirectionUrl)) {
            signalDataList.add(new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails())));
            SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK, signalDataList.toArray(new SignalData[signalDataList.size()]) );
            Logger.d(TAG, "Float Ad GGAdClick external redirect.");
            // External redirection URLs leave the app through UrlHelper.redirect instead of
            // opening an activity.
            UrlHelper.redirect(mContext, redirectionUrl);

        } else {
            // Internal redirection opens GGS2SActivity with only the unit id as an extra.
            Intent greedyGameIntent = new Intent(mContext, GGS2SActivity.class);
            greedyGameIntent.putExtra("id", id);
            greedyGameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(greedyGameIntent);
        }
    }

    /**
     * Dispatches on frame type; a missing configuration only logs, opening nothing and sending no
     * signal.
     */
    private void launchGGUII(String unitId, List<SignalData> signalDataList) {
        FrameConfiguration frameConfiguration = getFrameConfiguration(unitId);
        if(frameConfiguration == null) {
            Logger.d(TAG, "Valid FrameConfiguration not available for unit id: " + unitId);
        } else {
            Logger.d(TAG, "Frame type to be launched: " + frameConfiguration.getType().toString());
            // External WEB frames send UII_CLICK and redirect; they open no activity and send no
            // UNIT_CLICK.
            if(frameConfiguration.getType() == FrameConfiguration.FrameType.WEB && UrlHelper.isExternal(frameConfiguration.getUrl())){
                signalDataList.add(new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails())));
                SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK, signalDataList.toArray(new SignalData[signalDataList.size()]) );
                Logger.d(TAG, "Float Ad GGAdClick external redirect.");
                UrlHelper.redirect(mContext, frameConfiguration.getUrl());
            }
            else if(frameConfiguration.getType() == FrameConfiguration.FrameType.WEB) {
                Intent webIntent = new Intent(mContext, GGWebActivity.class);
                // The configuration travels as a Serializable extra under "frames", the key
                // GGBaseActivity.onCreate reads with getSerializable, so the two must stay
                // matched.
                webIntent.putExtra("frames", frameConfiguration);
                webIntent.putExtra("id", unitId);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(webIntent);

                SignalData unitIdData = new SignalData("unit_id", SignalValue.create(unitId));
                signalDataList.add(unitIdData);
                signalDataList.add(new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails()) ) );
                SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalDataList.toArray(new SignalData[signalDataList.size()]) );
            }
            else if(frameConfiguration.getType() == FrameConfiguration.FrameType.VIDEO){
                // Video frames open no window and send no signal; only this log records the
                // attempt.
                Logger.d(TAG, "[ERROR] Deprecated Video Frame support.\n Engagemnt window will not open");
            }

        }
    }
}
