/*
 * Runs one ad campaign at a time through its lifecycle, as a single shared instance. An init
 * request fetches campaign JSON. setCampaign then picks a fill path: either a direct download of
 * assets through AssetManager, or a mediator for server-to-server or client-side partners.
 * Callbacks from either path move a CampaignState field from INITIALIZED through FOUND and
 * DOWNLOADING to AVAILABLE or NOT_AVAILABLE. Two campaigns are tracked: the one under download,
 * and the active one, which is replaced only when a campaign becomes available or unavailable.
 * init, called by Builder.build, must run first because it supplies the context, helpers, signal
 * manager and asset manager that every later step uses.
 */
package com.greedygame.android.core.campaign;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.FileUtils;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.beacons.BeaconManager;
import com.greedygame.android.core.debugwindow.DebugWindow;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.admob.AdmobClientMediator;
import com.greedygame.android.core.mediation.facebook.FacebookClientMediator;
import com.greedygame.android.core.mediation.greedygame.GGS2SMediator;
import com.greedygame.android.core.mediation.mopub.MoPubClientMediator;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.VolleyMan;
import com.greedygame.android.core.network.requests.InitListener;
import com.greedygame.android.core.network.requests.InitRequest;
import com.greedygame.android.core.reporting.signals.ISignalManager;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The class is both the cache listener for direct downloads and the prepared listener for every
 * mediator it creates, so both fill paths end in the same dispatch methods and share the same
 * state field.
 */
public class CampaignManager implements AssetManager.SessionCacheListener,
        MediatedCampaignPreparedListener {

    /**
     * Name of the units folder. It is used as the relative download base ("greedygame/") given to
     * AssetManager, and clearIfCampaignUpdate looks under the storage base path for a folder of
     * this name.
     */
    public final static String UNITS_PATH_PREFIX = "greedygame";
    public final static String UNITS_PATH_SUFFIX = "units";
    private final static String TAG = "CmpMngr";
    /**
     * Told each time getPath hands out an existing file, and asked by impressionViaHtml to fire an
     * impression. It is set and cleared through the package-private setters below and may be null.
     */
    private CampaignImpressionListener mCampaignImpressionListener;
    // Holds the list of objects who want to know about the state changes for campaign
    private List<WeakReference<CampaignStateListener>> mStateListenerList = new CopyOnWriteArrayList<>();
    /**
     * Comes from the builder's BeaconManager. After a campaign becomes available or unavailable it
     * receives either the active campaign's beacon array or a not-available call. It may be null,
     * and every use checks for that.
     */
    private BeaconListener mBeaconListener = null;
    /**
     * Starts as NOT_AVAILABLE so the first prepareCampaign passes its guard. The in-progress
     * values INITIALIZED, FOUND and DOWNLOADING block a new fetch.
     */
    private CampaignState mState = CampaignState.NOT_AVAILABLE;
    private AssetManager mAssetManager;
    /**
     * Ensures proceed is sent at most once per campaign. The wait timer, the available path and
     * the unavailable path all try to send it. setCampaign resets the flag to false for each new
     * campaign.
     */
    private volatile boolean isProceedCalled = false;
    // variable to know if unavailable signal is dispatched to analytics in current campaign instance
    private volatile boolean isUnAvailableSignalSent = false;
    /**
     * Set only by init. It is used for toasts, for the shared-preferences write, for the package
     * lookup and by each mediator constructor.
     */
    private Context mContext;
    //Active Campaign object contains the complete campaign details
    private Campaign mActiveCampaign;
    /**
     * Number of assets reported downloaded by the asset manager's count callback. It is sent in
     * the proceed signal and is reset to 0 when a direct download starts.
     */
    private int mUnitDownloadCount;
    /**
     * Number of assets in the filtered campaign, set when a direct download starts. Neither this
     * nor the downloaded count is written on mediated paths, so proceed then reports the values
     * they last held.
     */
    private int mUnitTotalCount;
    // Campaign under download stores the campaign which is under download
    private Campaign mCampaignUnderDownload;
    // SDK Helper is a class that provides helper methods for folders and few other minors
    private SDKHelper mSDKHelper;
    // SDK initialization listener
    private RefreshManager.SdkOnPreparedListener onSdkPreparedListener;
    // Session id from the latest active campaign
    private String mSessionId;
    /**
     * Receives two kinds of data: properties such as session id, campaign id and timestamps, which
     * are set at each transition, and lifecycle signals such as proceed, available and
     * unavailable.
     */
    private ISignalManager mSignalManager;

    // Trackermanager is used to know if impression is fired or not
    private TrackerManager mTrackerManager;
    // Templates Manager will provide us templates
    private TemplatesManager mTemplatesManager;
    /**
     * Supplies three things: the publisher's ad unit list, which is sent with the init request and
     * used to filter the campaign's assets; and the per-partner enable flags, which are checked
     * before any client-side mediator is created.
     */
    private AdOptions mAdOptions;

    // container to store the mediation campaign currently live
    private MediationBase mediationBase;

    // Map to store when the path of each unit was supplied
    private ConcurrentHashMap<String, Long> mUnitShownMap = new ConcurrentHashMap<>();

    /**
     * Private, so the only instance is the one SingletonHelper creates.
     */
    private CampaignManager() {
    }

    /**
     * Lazy holder: the instance is created when SingletonHelper is first loaded, and JVM class
     * initialisation makes that thread-safe.
     */
    public static CampaignManager getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * Copies collaborators from the builder and builds a new AssetManager on the relative base
     * "greedygame/". Calling it again replaces all of these on the same singleton. The templates
     * and tracker managers are not set here and must be supplied through their own setters.
     */
    public void init(Builder builder) {
        mContext = builder.mContext;
        mSDKHelper = builder.mSDKHelper;
        mBeaconListener = builder.mBeaconManager;
        mSignalManager = builder.mSignalsManager;
        mAdOptions = builder.mAdOptions;

        // setupGGNormalAds later downloads into a sub-location named by the campaign id under this
        // base.
        mAssetManager = new AssetManager.Builder()
                .volleyMan(builder.mVolleyMan)
                .assetPath(getCampaignUnderDownloadBasePath()).build();

    }

    /**
     * The templates manager is passed into each mediator's constructor, so it must be set before
     * setCampaign chooses a mediated path.
     */
    public void setTemplatesManager(TemplatesManager tm) {
        mTemplatesManager = tm;
    }


    @Override
    public void assetCount(String sessionId, int downloadedAssets, int totalAssets) {
        mUnitDownloadCount = downloadedAssets;
    }


    @Override
    public void onAssetsCacheSuccess(String sessionId) {
        // The result is accepted only for the current campaign: the session ids must both be
        // non-empty and equal, or both be empty, and the state must still be DOWNLOADING. For
        // example, a success for session "A" that arrives after setCampaign switched to session
        // "B" is only logged and dropped.
        Logger.d(TAG, "Download of campaign success: with sessionID" + sessionId);
        //We need to make sure this unit success available check is done in context of latest campaign received from network
        // so we have session check apart from state check
        if (((!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(mCampaignUnderDownload.getSessionId()) && mCampaignUnderDownload.getSessionId().equals(sessionId))
                || (TextUtils.isEmpty(mCampaignUnderDownload.getSessionId()) && TextUtils.isEmpty(sessionId)))
                && mState.equals(CampaignState.DOWNLOADING)) {
            // store the local path of every cached asset
            for (Asset asset : mCampaignUnderDownload.getAssetsList()) {

                // Each asset with a creative URL that has a non-empty cached path gets that path
                // as its local path, which getPath later returns. Assets without a URL, or without
                // a cached path, are left unchanged.
                URL creativeUrl = asset.getUnitData().getCreativeUrl();
                if (creativeUrl != null) {
                    if (!mAssetManager.getCachedPath(creativeUrl.toString()).toString().isEmpty()) {

                        asset.setLocalPath(mAssetManager.getCachedPath(asset.getUnitData().getCreativeUrl().toString()));
                    }
                }
            }
            // Activation must come first. activateBeacons reads getActiveCampaign, and
            // dispatchCampaignAvailable is what makes the campaign under download the active one.
            activateCampaign();
            activateBeacons();

        } else {
            Logger.d(TAG, "DownloadSuccess returned for an earlier campaign session id. Campaign Available check not performed.");
        }

    }

    @Override
    public void onAssetsCacheFailed(String sessionId, String assetUrl, String message) {
        // a failure in the current campaign session moves the campaign
        // to the unavailable state

        // setting appropriate signals about the unavailable issue and the error if present

        List<SignalData> signalsList = new ArrayList<>();

        if (!TextUtils.isEmpty(message)) {
            SignalValue error = SignalValue.create(message);
            SignalData errorData = new SignalData("error", error);
            signalsList.add(errorData);
            Logger.d(TAG, "[ERROR] VolleyError while downloading the campaign " + message);
        } else {
            String errorMsg = "Not able to download with null error";
            SignalValue error = SignalValue.create(errorMsg);
            SignalData errorData = new SignalData("error", error);
            signalsList.add(errorData);
            Logger.d(TAG, "[ERROR] VolleyError while downloading the campaign with null error");
        }

        // get unit id for which we failed to preload from the asset url and pass it as a property

        String unitId = "";
        // The first asset whose URL string equals assetUrl supplies the unit id. When none
        // matches, the unit id stays empty. equals is called on assetUrl, so it must not be null.
        for (Asset asset : mCampaignUnderDownload.getAssetsList()) {
            URL creativeUrl = asset.getUnitData().getCreativeUrl();
            if (creativeUrl != null && assetUrl.equals(creativeUrl.toString())) {
                unitId = asset.getUnitData().getId();
                break;
            }
        }

        SignalValue unitIdValue = SignalValue.create(unitId);
        SignalData unitIdData = new SignalData("unit_id", unitIdValue);
        signalsList.add(unitIdData);

        //We need to make sure this unit failure returned check is done in context of latest campaign received from network
        // so we have session check apart from state check
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(mCampaignUnderDownload.getSessionId()) && mCampaignUnderDownload
                .getSessionId().equals(sessionId) && (mState.equals(CampaignState.FOUND) || mState.equals(CampaignState.DOWNLOADING))) {
            // This check differs from the success check in two ways: an empty session id never
            // matches here, and FOUND is accepted as well as DOWNLOADING. A failure from another
            // session is only logged.
            Logger.d(TAG, "DownloadError in the same campaign session. So moving on with campaign unavailable.");

            dispatchCampaignNotAvailable(message, signalsList);
        } else {
            Logger.d(TAG, "DownloadError from a different campaign session. So not giving unavailable callback.");


        }
        // remember that unavailable was reported for this campaign
        if (!isUnAvailableSignalSent) {

            // The flag is set whether or not the failure belonged to the current session.
            // setCampaign clears it for the next campaign.
            isUnAvailableSignalSent = true;
        }

    }


    /**
     * Starts a new fetch only from AVAILABLE or NOT_AVAILABLE. A call while a request or download
     * is in progress does nothing. The prepared listener is notified before the request is sent,
     * not after a campaign arrives.
     */
    public synchronized void prepareCampaign() {

        if (!(mState == CampaignState.INITIALIZED || mState == CampaignState.FOUND || mState == CampaignState.DOWNLOADING)) {

            if (onSdkPreparedListener != null) {
                onSdkPreparedListener.onPrepared();
            }

            // Both callbacks run later and end in setCampaign. Success parses the response into a
            // Campaign; failure builds one from an empty response, so it passes through the same
            // state handling as a real response.
            InitRequest request = new InitRequest(new InitListener() {
                @Override
                public void onSuccess(String response) {
                    Logger.d(TAG, "Init success");
                    Campaign campaign = new Campaign(response);
                    setCampaign(campaign);
                }

                @Override
                public void onError(VolleyError error) {
                    Logger.d(TAG, "[ERROR] Init request failed");
                    setCampaign(new Campaign(""));
                    String errorMsg = "Init request failed" + " with volley error : " + error.getMessage();
                    SignalData errorData = new SignalData("error", SignalValue.create(errorMsg));
                    // This error signal goes through the SignalsManager singleton directly instead
                    // of the injected mSignalManager.
                    SignalsManager.getInstance().onSignal(RequestConstants.Signals.CAMPAIGN_ERROR, errorData);
                }
            });

            request.addAdUnitList(mAdOptions.getAdUnitList());
            // The state is set before submit, so a second prepareCampaign made while this request
            // is pending is rejected by the guard above.
            mState = CampaignState.INITIALIZED;
            request.submit();
        }

    }

    /**
     * Called at the start of the direct-download path and by mediators through
     * onMediatedCampaignFound. It sets FOUND, records the found time as a signal property, shows a
     * toast in debug mode, notifies listeners and calls the native proxy.
     */
    private synchronized void dispatchCampaignFound() {

        // dispatch campaign found as the campaign is found the state will be changed to found from here on

        mState = CampaignState.FOUND;
        // get the current time and add that as property before dispatching this event
        DebugWindow.log("Campaign Found: " + mCampaignUnderDownload.getId());
        long foundTimeInMillis = System.currentTimeMillis();
        SignalValue timeStamp = SignalValue.create(foundTimeInMillis);
        mSignalManager.addProperty(SignalsManager.Property.CAMPAIGN_FOUND_TIMESTAMP, timeStamp);

        if (mStateListenerList != null) {

            Logger.i(TAG, "Campaign " + mCampaignUnderDownload.getId() + " found.");
            if (isDebugWindowEnabled()) {
                Toast.makeText(mContext, "Campaign " + mCampaignUnderDownload.getId() + " found", Toast.LENGTH_SHORT).show();
            }

            // Listeners are notified from a copy of the list, so additions or removals during a
            // callback do not affect this pass. References whose listener has been collected are
            // skipped.
            List<WeakReference<CampaignStateListener>> listenerSnapshot = new ArrayList<>(mStateListenerList);
            for (WeakReference<CampaignStateListener> reference : listenerSnapshot) {
                if (reference.get() != null) {
                    CampaignStateListener stateListener = reference.get();
                    stateListener.onFound();
                }
            }

            // A missing native implementation raises UnsatisfiedLinkError. Catching it turns the
            // native callback into a logged no-op instead of a crash.
            try {
                com.greedygame.android.JavaProxy.onFound();
            } catch (UnsatisfiedLinkError e) {
                Logger.d(TAG, "[ERROR] onFound method not available.");
            }
        }

    }

    /**
     * Sends proceed only if it has not been sent yet and the state is still in progress. The flag
     * is set to true even when nothing is sent, so a call made in AVAILABLE or NOT_AVAILABLE also
     * blocks any later proceed for this campaign.
     */
    private synchronized void dispatchCampaignProceed() {

        if (!isProceedCalled && (mState.equals(CampaignState.INITIALIZED) || mState.equals(CampaignState.FOUND) || mState.equals(
                CampaignState.DOWNLOADING))) {
            if (mStateListenerList != null) {

                // we need to make sure that the number of units that are successfully cached are send before sending proceed
                SignalData unitsDownloaded = new SignalData("units_downloaded", SignalValue.create(
                        mUnitDownloadCount));
                SignalData totalUnits = new SignalData("total_units", SignalValue.create(mUnitTotalCount));
                // Carries the download progress, for example units_downloaded 3 and total_units 5
                // when two assets are still outstanding at the end of the wait.
                mSignalManager.onSignal(RequestConstants.Signals.CAMPAIGN_PROCEED, unitsDownloaded, totalUnits);
                Logger.i(TAG, "dispatching campaign Proceed");
                DebugWindow.log("Campaign Proceed");

                List<WeakReference<CampaignStateListener>> listenerSnapshot = new ArrayList<>(mStateListenerList);
                for (WeakReference<CampaignStateListener> reference : listenerSnapshot) {
                    if (reference.get() != null) {
                        CampaignStateListener stateListener = reference.get();
                        stateListener.onProceed();
                    }
                }

            }

            try {
                com.greedygame.android.JavaProxy.onProceed();
            } catch (UnsatisfiedLinkError e) {
                Logger.d(TAG, "[ERROR] onProceed method not available.");
            }
        }
        isProceedCalled = true;
    }

    /**
     * Does nothing once the state is NOT_AVAILABLE, so repeated failures report only once. Its
     * steps run in order: destroy any mediator; make the campaign under download active; record
     * properties; send proceed, which must happen while the state is still in progress; set
     * NOT_AVAILABLE; send the unavailable signal; notify listeners and the proxy; and activate
     * beacons.
     */
    private synchronized void dispatchCampaignNotAvailable(String exception, List<SignalData> errorData) {
        // dispatch campaign not available

        // as the campaign is not available by now state will be not available
        // Make sure proceed is called

        if (mState != CampaignState.NOT_AVAILABLE) {

            if (TextUtils.isEmpty(exception)) {
                exception = "Unknown Campaign error";
            }

            // The mediator is destroyed and dropped, so getMediatedAdView returns null afterwards.
            if (mediationBase != null) {
                mediationBase.destroyAd();
                mediationBase = null;
            }

            // for unavailable campaign keep the session id reference up to date from the new campaign
            mActiveCampaign = mCampaignUnderDownload;
            // An empty session id keeps the previous mSessionId. The available path, by contrast,
            // always overwrites it.
            if (!TextUtils.isEmpty(mActiveCampaign.getSessionId())) {
                mSessionId = mActiveCampaign.getSessionId();
            }

            // we need to add session_id property to signal manager
            mSignalManager.addProperty(SignalsManager.Property.SESSION_ID, SignalValue.create(mActiveCampaign.getSessionId()));
            // we need to add campaign_id property to signal manager
            mSignalManager.addProperty(SignalsManager.Property.CAMPAIGN_ID, SignalValue.create(mActiveCampaign.getId()));
            // make sure to dispatch proceed
            dispatchCampaignProceed();

            // change state
            mState = CampaignState.NOT_AVAILABLE;


            if (isDebugWindowEnabled()) {
                Toast.makeText(mContext, "No Campaign available or not able to make a campaign.", Toast.LENGTH_SHORT).show();
            }

            // main campaign unavailable signal, with the reason attached

            if (errorData != null) {
                // The reason is appended to the caller's list, which is changed in place, and the
                // whole list is sent as one signal. With a null list, the signal carries only the
                // reason.
                SignalData reason = new SignalData("reason", SignalValue.create(exception));
                errorData.add(reason);
                mSignalManager.onSignal(RequestConstants.Signals.CAMPAIGN_UNAVAILABLE, errorData.toArray(new SignalData[errorData.size()]));
            } else {
                SignalData reason = new SignalData("reason", SignalValue.create(exception));
                mSignalManager.onSignal(RequestConstants.Signals.CAMPAIGN_UNAVAILABLE, reason);
            }

            if (mStateListenerList != null) {

                Logger.i(TAG, "No Campaign available at the moment.");
                DebugWindow.log("Campaign Unavailable");


                List<WeakReference<CampaignStateListener>> listeners = new ArrayList<>(mStateListenerList);
                for (WeakReference<CampaignStateListener> reference : listeners) {
                    if (reference.get() != null) {
                        CampaignStateListener stateListener = reference.get();
                        stateListener.onUnavailable();
                    }
                }
            }

            try {
                com.greedygame.android.JavaProxy.onUnavailable();
            } catch (UnsatisfiedLinkError e) {
                Logger.d(TAG, "[ERROR] onUnavailable method not available.");
            }

            // Beacons are taken from the campaign that just became active, even though it is
            // unavailable.
            activateBeacons();
        }
    }

    /**
     * Reached only through activateCampaign, which skips it when the state is already AVAILABLE.
     * The campaign under download becomes active, its session id is stored even if empty, and
     * proceed is sent before the state changes to AVAILABLE.
     */
    private synchronized void dispatchCampaignAvailable() {

        // dispatch campaign available

        // as the campaign is now available the state will be changed to available
        // Make sure proceed is called

        mActiveCampaign = mCampaignUnderDownload;
        mSessionId = mActiveCampaign.getSessionId();

        // Writes the session id and campaign id to a named shared-preferences file under the keys
        // "random" and "campaign_id".
        SharedPrefHelper preferences = new SharedPrefHelper(mContext, "GreedyGameExposed");

        preferences.add("random", mSessionId);
        preferences.add("campaign_id", mActiveCampaign.getId());


        // we need to add session_id property to signal manager
        mSignalManager.addProperty(SignalsManager.Property.SESSION_ID, SignalValue.create(mActiveCampaign.getSessionId()));
        // we need to add campaign_id property to signal manager
        mSignalManager.addProperty(SignalsManager.Property.CAMPAIGN_ID, SignalValue.create(mActiveCampaign.getId()));

        // make sure to dispatch proceed
        dispatchCampaignProceed();

        // change state

        mState = CampaignState.AVAILABLE;
        DebugWindow.log("Campaign Available");
        Logger.i(TAG, "Campaign " + getActiveCampaignId() + " active.");
        // get current time milli and add to signal manager
        long availableTimeInMillis = System.currentTimeMillis();
        SignalValue timeStamp = SignalValue.create(availableTimeInMillis);
        mSignalManager.addProperty(SignalsManager.Property.CAMPAIGN_AVAILABLE_TIMESTAMP, timeStamp);

        // send a status signal of the campaign available with the time stamp

        mSignalManager.onSignal(RequestConstants.Signals.CAMPAIGN_AVAILABLE);

        if (isDebugWindowEnabled()) {
            // In debug mode the toast shows the id with the float and native counts. For example,
            // two float units and one native unit give "<id> active. 2F1N".
            Toast.makeText(mContext, mActiveCampaign.getId() + " active. " + mActiveCampaign.getFloatCount() + "F" + mActiveCampaign
                    .getNativeCount() + "N", Toast.LENGTH_SHORT).show();
        }

        if (mStateListenerList != null) {

            List<WeakReference<CampaignStateListener>> listeners = new ArrayList<>(mStateListenerList);
            for (WeakReference<CampaignStateListener> reference : listeners) {
                if (reference.get() != null) {
                    CampaignStateListener stateListener = reference.get();
                    stateListener.onAvailable(getActiveCampaignId());
                }
            }

            // Unlike in dispatchCampaignProceed, the native proxy is called only inside the
            // listener-list null check.
            try {
                com.greedygame.android.JavaProxy.onAvailable(getActiveCampaignId());
            } catch (UnsatisfiedLinkError e) {
                Logger.d(TAG, "[ERROR] onAvailable method not available.");
            }
        }


    }


    /**
     * The entry point for each new campaign. It resets the per-campaign flags and the unit shown
     * map, and records the session and campaign ids plus the previous active session. It then
     * either declares the campaign unavailable or routes it to exactly one fill path.
     */
    public synchronized void setCampaign(Campaign campaign) {
        mCampaignUnderDownload = campaign;

        // reset sent signal on receiving a new campaign
        isUnAvailableSignalSent = false;

        /**
         *
         * Map to store when the path of each unit was supplied
         * reset the map before making a new campaign available
         */
        mUnitShownMap.clear();


        isProceedCalled = false;
        // as soon as we get a new campaign we need to update the session and campaign
        // we need to unconditionally add session_id property to signal manager
        mSignalManager.addProperty(SignalsManager.Property.SESSION_ID, SignalValue.create(mCampaignUnderDownload.getSessionId()));
        // we need to unconditionally add campaign_id property to signal manager
        mSignalManager.addProperty(SignalsManager.Property.CAMPAIGN_ID, SignalValue.create(mCampaignUnderDownload.getId()));
        // The previous session id comes from the active campaign, which is the last one to become
        // available or unavailable, not necessarily the last one received.
        if (mActiveCampaign != null) {
            mSignalManager.addProperty(SignalsManager.Property.PREVIOUS_SESSION_ID, SignalValue.create(mActiveCampaign.getSessionId()));
        }

        // A missing id ends the campaign at once. The partner config is then never read, and
        // beacons come from this campaign.
        if (TextUtils.isEmpty(mCampaignUnderDownload.getId())) {
            // No campaign id, no point in moving forward
            Logger.d(TAG, "[ERROR] Campaign received with no campaign id. Dispatching unavailable and activating beacons");
            SignalData error = new SignalData("error",
                    SignalValue.create("Campaign format invalid or Campaign id not available in request"));
            List<SignalData> errorData = new ArrayList<>();
            errorData.add(error);
            dispatchCampaignNotAvailable("campaign id invalid", errorData);

        } else {

            // The asset list is filtered before any path reads it, so counts, downloads and
            // mediated paths only see units the publisher asked for.
            mCampaignUnderDownload.setAssetsList(validateUnitsThatAreUsed(mCampaignUnderDownload));

            Logger.d(TAG, "Total number of units to be processed: " + mCampaignUnderDownload.getAssetsList().size());

            // BASIC always means a direct download. Any other partner needs a partner config with
            // a non-null, non-INVALID fill type. S2S is then chosen whatever the partner is, while
            // an SDK fill also needs a valid mediation config and a matching partner.
            if (mCampaignUnderDownload.getPartnerConfig() != null
                    && mCampaignUnderDownload.getPartnerConfig().getPartnerName() == RequestConstants.MediationPartner.BASIC) {
                setupGGNormalAds();
            } else if (mCampaignUnderDownload.getPartnerConfig() != null && mCampaignUnderDownload.getPartnerConfig().getFillType() != null && mCampaignUnderDownload
                    .getPartnerConfig().getFillType() != RequestConstants.AdFillType.INVALID) {

                if (mCampaignUnderDownload.getPartnerConfig().getFillType() == RequestConstants.AdFillType.S2S) {
                    Logger.d(TAG, "Selected Fill type: s2s");
                    setupGGS2SAds();
                } else if (mCampaignUnderDownload.getPartnerConfig().isMediationConfigValid() && mCampaignUnderDownload.getPartnerConfig()
                        .getPartnerName() == RequestConstants.MediationPartner.ADMOB && mCampaignUnderDownload.getPartnerConfig()
                        .getFillType() == RequestConstants.AdFillType.SDK) {
                    Logger.d(TAG, "Selected Mediation : admob adtype : sdk");
                    // If the publisher has this partner disabled, the campaign becomes unavailable
                    // with a null list, so the signal carries only the reason text.
                    if (mAdOptions.isAdmobEnabled)
                        setupAdmobClientSideAds();
                    else {
                        Logger.d(TAG,"[ERROR] Admob not enabled for Monetization");
                        dispatchCampaignNotAvailable("Partner not enabled for Monetization",null);
                    }
                } else if (mCampaignUnderDownload.getPartnerConfig().isMediationConfigValid() && mCampaignUnderDownload.getPartnerConfig()
                        .getPartnerName() == RequestConstants.MediationPartner.FACEBOOK && mCampaignUnderDownload.getPartnerConfig()
                        .getFillType() == RequestConstants.AdFillType.SDK) {
                    Logger.d(TAG, "Selected Mediation : facebook adtype : sdk");
                    if(mAdOptions.isFacebookEnabled)
                    setupFacebookClientSideAds();
                    else {
                        Logger.d(TAG,"[ERROR] Facebook not enabled for Monetization");
                        dispatchCampaignNotAvailable("Partner not enabled for Monetization",null);
                    }

                } else if (mCampaignUnderDownload.getPartnerConfig().isMediationConfigValid() && mCampaignUnderDownload.getPartnerConfig()
                        .getPartnerName() == RequestConstants.MediationPartner.MOPUB && mCampaignUnderDownload.getPartnerConfig()
                        .getFillType() == RequestConstants.AdFillType.SDK) {
                    Logger.d(TAG, "Selected Mediation : mopub adtype : sdk");
                    if (mAdOptions.isMopubEnabled)
                        setupMoPubClientSideAds();
                    else {
                        Logger.d(TAG,"[ERROR] MoPub not enabled for Monetization");
                        dispatchCampaignNotAvailable("Partner not enabled for Monetization",null);
                    }
                } else {
                    // This branch covers a valid fill type that matches no supported partner, and
                    // an SDK fill whose mediation config is invalid.
                    Logger.d(TAG, "[ERROR] No valid partner or fill type received so proceeding with unavailable");
                    //since this is one of unavailable disclosure point send error signal
                    SignalData error = new SignalData("error",
                            SignalValue.create("Campaign format invalid or Campaign id not available in request"));
                    List<SignalData> errorData = new ArrayList<>();
                    errorData.add(error);
                    dispatchCampaignNotAvailable("partner or fill type invalid", errorData);

                }

            } else {
                // Partner config is invalid Hence moving along with unavailable
                Logger.d(TAG, "[ERROR] Campaign received with no partner json or partner name Dispatching unavailable and activating beacons");
                //since this is one of unavailable disclosure point send error signal
                SignalData error = new SignalData("error", SignalValue.create("Campaign partner or type was empty"));
                List<SignalData> errorData = new ArrayList<>();
                errorData.add(error);
                dispatchCampaignNotAvailable("partner config invalid", errorData);
            }
        }
    }

    /**
     * Keeps server order and keeps only assets whose unit id appears in the publisher's list. For
     * example, server units [u1, u2, u3] with publisher units [u3, u2] give [u2, u3]. A repeated
     * publisher id does not duplicate an asset, because the loop only sets a flag.
     */
    private List<Asset> validateUnitsThatAreUsed(Campaign campaign) {
        // validate if the units that are received are actually needed by the publisher

        List<Asset> usedList = new ArrayList<>();
        for (Asset serverUnit : campaign.getAssetsList()) {
            boolean isUsed = false;
            for (String knownUnit : mAdOptions.getAdUnitList()) {
                if (knownUnit.equals(serverUnit.getUnitData().getId())) {
                    isUsed = true;
                }
            }
            if (isUsed) {
                usedList.add(serverUnit);
            }
        }
        return usedList;
    }

    /*
      We need to send all the beacons that are needed to our listener
     */
    private void activateBeacons() {


        // Reads the active campaign, so callers must already have set mActiveCampaign; both
        // dispatch paths do so before calling here. A null or empty beacon array produces the
        // not-available callback.
        if (getActiveCampaign().getBeaconArray() == null || getActiveCampaign().getBeaconArray().length() == 0) {

            Logger.d(TAG, "No beacons found in campaign. Not activating beacons. Removing ");
            if (mBeaconListener != null) {

                mBeaconListener.onBeaconNotAvailable();
            }
        } else {
            if (mBeaconListener != null) {

                mBeaconListener.onBeaconAvailable(mActiveCampaign.getBeaconArray());
            }
        }
    }

    // Returns the asset of the unit in the active campaign, or null when there is no active campaign
    public Asset getAsset(String unitId) {

        return mActiveCampaign != null ? mActiveCampaign.getAssetFor(unitId) : null;
    }

    public AssetManager getAssetManager() {
        return mAssetManager;
    }

    /**
     * Returns only the relative folder "greedygame/" with a trailing separator. It is not combined
     * with the storage base path here.
     */
    private String getCampaignUnderDownloadBasePath() {

        // this is the path for the base directory to which the assets are downloaded

        return UNITS_PATH_PREFIX + File.separator;
    }

    /**
     * Lists entries in the units folder whose names start with the campaign's base id but do not
     * equal its id, ignoring case. For example, with base id "b" and id "b2", a folder "b1"
     * matches and "b2" is kept. Matches are deleted on a new thread, so this synchronized method
     * does not wait for file I/O.
     */
    private synchronized void clearIfCampaignUpdate() {
        File topFolder = mSDKHelper.getStorageBasePath();
        final File unitsFolder = new File(topFolder, UNITS_PATH_PREFIX);

        final File[] foundFiles = unitsFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(mCampaignUnderDownload.getBaseId()) && !filename.equalsIgnoreCase(mCampaignUnderDownload.getId());
            }
        });

        // File.listFiles returns null when the folder does not exist or cannot be read. In that
        // case nothing is deleted.
        if (foundFiles != null && foundFiles.length > 0) {
            Logger.d(TAG, "Found updated campaign, deleting");
            Thread deleteThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (File file : foundFiles) {
                        FileUtils.delete(file);
                    }
                }
            });
            deleteThread.start();
        }

    }

    public String getActiveCampaignId() {

        // id of the current campaign active for the SDK, blank if there is no active campaign

        return mActiveCampaign != null ? mActiveCampaign.getId() : "";
    }

    public Campaign getActiveCampaign() {
        return mActiveCampaign;
    }

    public Campaign getCampaignUnderDownload() {
        return mCampaignUnderDownload;
    }

    /**
     * Returns a path only in AVAILABLE and only for a unit in the active campaign; otherwise it
     * returns "". When the stored file is missing, it returns "" and checks whether the campaign
     * can still show anything, calling tracker recovery if not. When the file exists, it notifies
     * the impression listener and records the time.
     */
    public synchronized String getPath(String unitId) {
        // request for the unit id's actual path here
        // the file path that we pass should be verified

        Logger.d(TAG, "Get Path: " + unitId);
        if (this.mState != CampaignState.AVAILABLE || TextUtils.isEmpty(unitId)) {
            return "";
        }

        String filePath = "";
        boolean isExisting = false;

        // The first asset with a matching id decides the result. An asset without a local path
        // leaves filePath as "" and falls into the missing-file branch.
        for (Asset asset : mActiveCampaign.getAssetsList()) {
            if (unitId.equals(asset.getUnitData().getId())) {
                isExisting = true;
                if (asset.getLocalPath() != null) {
                    filePath = asset.getLocalPath().toString();

                }

                break;
            }
        }

        if (!isExisting) {
            Logger.d(TAG, "Unit not available for this campaign");
            return "";
        }

        if (!FileUtils.checkFileExists(filePath)) {

            // Requires addTrackerManager to have been called. Once an impression has fired, a
            // missing file is not treated as a stuck campaign.
            if (mTrackerManager.isImpressionFired()) {
                // An Impression Already Fired for the campaign. So no need to worry
                Logger.d(TAG, "Impression already fired so no need to worry about Campaign being stuck");
                return "";
            }
            Logger.d(TAG, "File not exists in the File path. So Validating the campaign");
            // check if the campaign is still valid otherwise let the tracker manager recover

            boolean isCampaignValid;
            // Each unit type present must have at least one cached asset. For example, float and
            // native both present, with a cached float asset but no cached native asset, makes the
            // campaign invalid. A campaign with neither type counts as valid.
            if (mActiveCampaign.hasFloat() && mActiveCampaign.hasNative()) {
                boolean isFloatValid = atleastOneAvailable(mActiveCampaign.getFloatAssets());
                boolean isNativeValid = atleastOneAvailable(mActiveCampaign.getNativeAssets());
                isCampaignValid = isFloatValid && isNativeValid;
            } else {
                if (mActiveCampaign.hasFloat()) {
                    isCampaignValid = atleastOneAvailable(mActiveCampaign.getFloatAssets());
                } else if (mActiveCampaign.hasNative()) {
                    isCampaignValid = atleastOneAvailable(mActiveCampaign.getNativeAssets());
                } else {
                    isCampaignValid = true;
                }
            }

            if (!isCampaignValid) {
                mTrackerManager.makeRecovery();
                Logger.d(TAG, "Campaign stuck because of some units and has no way of " +
                        "firing the impression. So moving forward without firing the impression");
            } else {
                Logger.d(TAG, "Campaign still valid");
            }
            filePath = "";
        } else {
            if (mCampaignImpressionListener != null) {
                mCampaignImpressionListener.pathSupplied(unitId);
            }

            // Records when the path was supplied, for getUnitShownTime. The map is cleared for
            // each new campaign.
            mUnitShownMap.put(unitId, System.currentTimeMillis());
        }
        Logger.d(TAG, "Returning Path for the unitId: " + unitId + " - " + filePath);

        return filePath;
    }

    /**
     * Checks the asset manager's cache by creative URL, not the asset's local path. Assets without
     * a URL are skipped, and an empty list gives false.
     */
    private boolean atleastOneAvailable(List<Asset> assets) {
        for (Asset asset : assets) {
            if (asset.getUnitData().getCreativeUrl() != null && mAssetManager.isCached(asset.getUnitData().getCreativeUrl().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 for an empty id or for a unit whose path was not supplied during the current
     * campaign.
     */
    public long getUnitShownTime(String unitId) {
        long time = 0;

        if (!TextUtils.isEmpty(unitId)) {
            Long shownTime = mUnitShownMap.get(unitId);
            time = (shownTime == null) ? 0 : shownTime;
        }

        return time;
    }

    /**
     * The session of the last campaign that became available or unavailable. It is null before
     * either has happened.
     */
    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Guards against duplicate success callbacks, so available is dispatched once per campaign.
     */
    private synchronized void activateCampaign() {
        if (mState == CampaignState.AVAILABLE) {
            Logger.d(TAG, "Campaign already active.");
        } else {
            dispatchCampaignAvailable();
        }
    }

    public void addTrackerManager(TrackerManager tm) {
        mTrackerManager = tm;
    }

    /**
     * Skips a listener already present by identity. Listeners are held weakly, so registering does
     * not keep them alive. Dispatches copy the list, and a CopyOnWriteArrayList backs it.
     */
    public synchronized void addStateChangeListener(CampaignStateListener listener) {

        // Add the listener to list of objects which want to know about state changes
        if (listener != null && mStateListenerList != null) {
            boolean isPresent = false;
            for (int i = 0; i < mStateListenerList.size(); i++) {
                if (listener == mStateListenerList.get(i).get()) {
                    isPresent = true;
                    break;
                }
            }

            if (!isPresent) {
                WeakReference<CampaignStateListener> weakListener = new WeakReference<>(listener);
                mStateListenerList.add(weakListener);
            }
        }
    }

    /**
     * Removes entries whose referent is this same object, compared by identity.
     */
    public synchronized void removeStateChangeListener(CampaignStateListener listener) {
        if (listener != null && mStateListenerList != null) {
            for (int i = 0; i < mStateListenerList.size(); i++) {
                if (mStateListenerList.get(i).get() == listener) {
                    mStateListenerList.remove(i);
                }
            }
        }
    }

    /**
     * A null argument is ignored and keeps the current listener. Use removeCampaignPathListener to
     * clear it.
     */
    void setCampaignPathListener(CampaignImpressionListener listener) {
        if (listener != null) {
            mCampaignImpressionListener = listener;
        }
    }

    void removeCampaignPathListener() {
        mCampaignImpressionListener = null;
    }

    void setSdkOnPreparedListener(RefreshManager.SdkOnPreparedListener listener) {
        onSdkPreparedListener = listener;
    }

    void removeSdkPreparedListener() {
        onSdkPreparedListener = null;
    }

    /**
     * True only in AVAILABLE. FOUND and DOWNLOADING count as having no campaign.
     */
    public boolean hasCampaign() {
        return mState == CampaignState.AVAILABLE;
    }

    public void impressionViaHtml() {
        /*
         Ask the impression listener to fire the impression from the html view
         */
        if (mCampaignImpressionListener != null)
            mCampaignImpressionListener.sendRequestFromHtml();
    }

    /**
     * Starts a timer for the campaign's wait time. When it finishes, proceed is attempted, and
     * this does nothing if proceed was already sent or the state has left the in-progress values.
     * Pause and resume are ignored.
     */
    private void startWaitForProceed() {
        WaitManager.getInstance().startWait(mCampaignUnderDownload.getWaitTime(), new CountDownListener() {
            @Override
            public void onResumed() {

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onFinished() {
                dispatchCampaignProceed();

            }
        });
    }

    /**
     * Runs the direct-download path in order: found (state FOUND), wait timer, deletion of older
     * folders of the same base campaign, count reset, DOWNLOADING, and then either the download or
     * an immediate unavailable.
     */
    private void setupGGNormalAds() {

        dispatchCampaignFound();
        startWaitForProceed();
        clearIfCampaignUpdate();

        mUnitTotalCount = mCampaignUnderDownload.getAssetsList().size();
        mUnitDownloadCount = 0;

        // DOWNLOADING is set before downloadAssets, because onAssetsCacheSuccess accepts a result
        // only in that state.
        mState = CampaignState.DOWNLOADING;


        // Requires at least one asset, all assets valid, and every asset with a creative URL. For
        // example, zero assets give "No Assets available inside the campaign", while two assets
        // with one invalid give "Assets not valid" plus the failed unit id.
        if (mUnitTotalCount > 0 && mCampaignUnderDownload.areAllAssetsValid() && mCampaignUnderDownload.allAssetsHaveCreativeUrl()) {

            List<String> assetURLs = new ArrayList<>();

            // Only assets not already in the cache are requested. Cached ones are left for
            // onAssetsCacheSuccess to resolve to local paths.
            for (Asset asset : mCampaignUnderDownload.getAssetsList()) {
                String unitId = asset.getUnitData().getId();
                // we need to identify whether the asset is already cached in device

                if (mAssetManager.isCached(asset.getUnitData().getCreativeUrl().toString())) {
                    Logger.d(TAG, "Unit " + unitId + " already downloaded");
                } else {
                    URL unitURL = asset.getUnitData().getCreativeUrl();
                    Logger.d(TAG, "Downloading the unitId: " + unitId);
                    assetURLs.add(unitURL.toString());
                }
            }

            // The campaign id names the sub-location, which is the same name clearIfCampaignUpdate
            // keeps when it deletes sibling folders.
            String location = mCampaignUnderDownload.getId() + File.separator;

            mAssetManager.downloadAssets(assetURLs, location, mCampaignUnderDownload.getSessionId(), this);
        } else {
            // dispatch campaign not available right away
            Logger.d(TAG, "Campaign has no assets, sending Campaign Unavailable. Registering lifecycle callbacks.");
            List<SignalData> errorData = new ArrayList<>();
            if (mUnitTotalCount > 0) {

                errorData.add(new SignalData("error", SignalValue.create("Assets not valid")));
                errorData.add(new SignalData("unit_id", SignalValue.create(mCampaignUnderDownload.getFailedAsset())));
            } else if (mUnitTotalCount == 0) {
                errorData.add(new SignalData("error", SignalValue.create("No Assets available inside the campaign")));
            }

            dispatchCampaignNotAvailable("assets invalid", errorData);
        }
    }

    /**
     * Client-side mediation path: it starts the wait timer, destroys any previous mediator so only
     * one is live, then creates, initializes and loads a new one with this class as its listener.
     * Found, available and unavailable then arrive through the onMediated callbacks.
     */
    private void setupAdmobClientSideAds() {

        startWaitForProceed();

        if (mediationBase != null) {
            mediationBase.destroyAd();
            mediationBase = null;
        }

        mediationBase = new AdmobClientMediator(mContext, mTemplatesManager, mCampaignUnderDownload.getPartnerConfig(), this);
        mediationBase.initializeMediation();
        mediationBase.loadAd();
    }

    /**
     * Same steps as setupAdmobClientSideAds, with MoPubClientMediator as the mediator.
     */
    private void setupMoPubClientSideAds() {
        startWaitForProceed();

        if (mediationBase != null) {
            mediationBase.destroyAd();
            mediationBase = null;
        }

        mediationBase = new MoPubClientMediator(mContext, mTemplatesManager, mCampaignUnderDownload.getPartnerConfig(), this);
        mediationBase.initializeMediation();
        mediationBase.loadAd();
    }

    /**
     * Same steps as setupAdmobClientSideAds, with FacebookClientMediator as the mediator.
     */
    private void setupFacebookClientSideAds() {
        startWaitForProceed();

        if (mediationBase != null) {
            mediationBase.destroyAd();
            mediationBase = null;
        }

        mediationBase = new FacebookClientMediator(mContext, mTemplatesManager, mCampaignUnderDownload.getPartnerConfig(), this);
        mediationBase.initializeMediation();
        mediationBase.loadAd();
    }


    /**
     * Server-to-server path, chosen for an S2S fill type whatever the partner name is. It follows
     * the same steps as the client-side setups, with GGS2SMediator.
     */
    private void setupGGS2SAds() {

        startWaitForProceed();

        if (mediationBase != null) {
            mediationBase.destroyAd();
            mediationBase = null;
        }

        mediationBase = new GGS2SMediator(mContext, mTemplatesManager, mCampaignUnderDownload.getPartnerConfig(), this);
        mediationBase.initializeMediation();
        mediationBase.loadAd();
    }


    @Override // from Mediated caller
    public void onMediatedCampaignFound() {
        // Mediated campaigns reach FOUND through this call. They never enter DOWNLOADING in this
        // class.
        dispatchCampaignFound();
    }

    @Override // from Mediated caller
    public void onMediatedCampaignProgress(int progress) {

    }

    @Override // from Mediated caller
    public void onMediatedCampaignUnavailable(String unavailableReason) {
        // Passes no signal list, so the unavailable signal carries only the reason, or "Unknown
        // Campaign error" when the reason is empty.
        dispatchCampaignNotAvailable(unavailableReason, null);
    }

    @Override // from Mediated caller
    public void onMediatedCampaignAvailable(List<Asset> assets) {

        // The mediator's assets replace the filtered list, so getPath and getAsset read the
        // mediated units once the campaign is active.
        mCampaignUnderDownload.setAssetsList(assets);
        activateCampaign();
        activateBeacons();
    }

    public GGAdView getMediatedAdView() {

        // Null when no mediator is live, for example after an unavailable campaign destroyed it.
        return mediationBase != null ? mediationBase.getAdView() : null;
    }

    /**
     * Normal order is INITIALIZED, FOUND, DOWNLOADING, AVAILABLE. NOT_AVAILABLE can be entered
     * from any earlier state. Mediated paths skip DOWNLOADING.
     */
    private enum CampaignState {
        INITIALIZED,
        FOUND,
        DOWNLOADING,
        AVAILABLE,
        NOT_AVAILABLE
    }

    /**
     * INVALID when there is no active campaign or it has no partner config.
     */
    public RequestConstants.MediationPartner getActivePartner() {
        return mActiveCampaign != null && mActiveCampaign.getPartnerConfig() != null ?
                mActiveCampaign.getPartnerConfig().getPartnerName() : RequestConstants.MediationPartner.INVALID;
    }

    public RequestConstants.AdFillType getActiveAdFillType() {

        // INVALID when there is no active campaign or it has no partner config.
        return mActiveCampaign != null && mActiveCampaign.getPartnerConfig() != null ? mActiveCampaign.getPartnerConfig()
                .getFillType() : RequestConstants.AdFillType.INVALID;
    }

    /**
     * Joins the partner name and fill type with ":", as in "<partner>:<fill type>". Returns ""
     * when there is no active campaign or partner config.
     */
    public String getActivePartnerDetails() {
        String partnerDetails = "";
        if (mActiveCampaign != null && mActiveCampaign.getPartnerConfig() != null) {
            partnerDetails += mActiveCampaign.getPartnerConfig().getPartnerName().toString();
            partnerDetails += ":";
            partnerDetails += mActiveCampaign.getPartnerConfig().getFillType().toString();
        }

        return partnerDetails;
    }

    private boolean isDebugWindowEnabled() {

        // Debug toasts need all three conditions: a context, Logger.DEBUG, and a specific helper
        // package installed on the device.
        return mContext != null && Logger.DEBUG && isDebugPackageAvailable(mContext);
    }

    private boolean isDebugPackageAvailable(Context context) {
        boolean installed;

        // getPackageInfo throws NameNotFoundException when the package is absent, and that is the
        // only signal used for whether it is installed.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.greedygame.androididfinder", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    // a class that builds the CampaignManager class object that is here

    public static class Builder {

        private Context mContext;


        private SDKHelper mSDKHelper;
        private BeaconManager mBeaconManager;
        private VolleyMan mVolleyMan;
        private ISignalManager mSignalsManager;
        private AdOptions mAdOptions;

        /**
         * The context is the only value taken by the constructor. The other collaborators are
         * optional chained setters.
         */
        public Builder(Context context) {
            mContext = context;
        }

        public Builder sdkHelper(SDKHelper sdkHelper) {
            mSDKHelper = sdkHelper;
            return this;
        }

        public Builder beaconManager(BeaconManager beaconManager) {
            mBeaconManager = beaconManager;
            return this;
        }

        public Builder volleyMan(VolleyMan volleyMan) {
            mVolleyMan = volleyMan;
            return this;
        }

        public Builder signalManager(ISignalManager signalManager) {
            mSignalsManager = signalManager;
            return this;
        }

        public Builder adOptions(AdOptions adOptions) {
            mAdOptions = adOptions;
            return this;
        }

        /**
         * Missing pieces are only logged. The shared singleton is still initialized and returned,
         * so each build reconfigures the same instance.
         */
        public CampaignManager build() {
            if (mContext == null || mSDKHelper == null || mVolleyMan == null || mAdOptions == null) {
                Logger.d(TAG, "[ERROR] Need all the objects to create the CampaignManager");
            }
            CampaignManager campaignManager = CampaignManager.getInstance();
            campaignManager.init(this);
            return campaignManager;
        }
    }

    private static class SingletonHelper {
        /**
         * Created the first time SingletonHelper is loaded, which happens on the first getInstance
         * call.
         */
        private static final CampaignManager INSTANCE = new CampaignManager();
    }
}
