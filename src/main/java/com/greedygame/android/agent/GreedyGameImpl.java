/*
 * Acts as the agent's entry point: it holds the activity weakly together with the ad options, and
 * builds the real configuration only when init succeeds. init runs a chain of checks in order: ad
 * units present, API level 17 or higher, play services available when AdMob is on, and not already
 * initialized. It then checks the manifest declarations, builds a GreedyConfiguration and asks the
 * SDK helper to prepare with this object as listener. The onPrepared callback then prepares a
 * campaign. The public float, UII, path, version, listener, refresh and crash methods delegate to
 * the configuration's managers, and while it is still null they only log or return defaults.
 */
package com.greedygame.android.agent;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.greedygame.android.JavaProxy;
import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.commons.utilities.StringUtils;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.debugwindow.DebugWindow;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.helper.play.PlayHelper;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.core.mediation.facebook.GGFacebookActivity;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;
import com.greedygame.android.core.mediation.mopub.GGMoPubActivity;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.VolleyMan;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GreedyGameImpl implements GreedyGameProxy, SDKHelper.PreparationListener {
    private static final String TAG = "GreImpl";
    public static final String EXPOSED_PREF_NAME = "GreedyGameExposed";
    /**
     * Null until init passes every check; the other methods treat a null value as "not
     * initialized".
     */
    private GreedyConfiguration mGreedyConfiguration;
    /**
     * Kept locally so that a listener set before init can be registered with the campaign manager
     * once the configuration exists.
     */
    private CampaignStateListener mCampaignStateListener;
    /**
     * Held weakly so the agent does not keep the activity alive; get() may return null once the
     * activity is gone.
     */
    private WeakReference<Activity> mActivityWeakReference;
    private AdOptions mAdOptions;
    /**
     * Filled by checkManifestActivities with the names of the web and S2S activities that were not
     * found in the manifest.
     */
    private List<String> mManifestActivitiesNotPresent;
    /**
     * These flags are only ever set to true, by checkManifestActivities, and are never reset.
     */
    private boolean isAdMobActivityManifestPresent = false;
    private boolean isMoPubActivityManifestPresent = false;
    private boolean isFacebookActivityManifestPresent = false;
    private boolean isWebActivityManifestPresent = false;
    private boolean isS2SActivityManifestPresent = false;

    public GreedyGameImpl(Activity activity, AdOptions adOptions) {
        mActivityWeakReference = new WeakReference<>(activity);
        mAdOptions = adOptions;
    }

    @Override
    public Activity getActivity() {
        return mActivityWeakReference.get();
    }

    /**
     * Called back by prepareSDK, which is only invoked after mGreedyConfiguration has been
     * assigned, so the configuration is non-null here.
     */
    @Override
    public void onPrepared() {
        Logger.i(TAG, "on Prepared");

        mGreedyConfiguration.getCampaignManager().prepareCampaign();
    }

    /**
     * The branches below are tried in order and only the first that matches runs; for example, an
     * empty ad unit list on API 16 reports only the ad unit error.
     */
    @Override
    public void init() {
        Activity activity = mActivityWeakReference.get();


        // The activity may already be collected because it is only held weakly.
        if (activity == null) {
            Logger.d(TAG, "[ERROR] Activity while initializing");
            return;
        }

        // The engine values are static on SDKHelper and are set before any configuration is built,
        // so the helper created later sees them.
        SDKHelper.gameEngine = mAdOptions.getGameEngine();
        SDKHelper.engineVersion = mAdOptions.getEngineVersion();
        /*
           Game engine can be empty, so a default is set on the SDKHelper
           before any other operation.
        */
        if (TextUtils.isEmpty(SDKHelper.gameEngine)) SDKHelper.gameEngine = "android_native";

        // The listener first gets onProceed and then onError, and is then removed, which also
        // clears mCampaignStateListener.
        if (mAdOptions.getAdUnitList().isEmpty()) {
            Logger.e(TAG, "GreedyGame SDK cannot be initialized without adding AdUnits");
            if (mCampaignStateListener != null) {
                mCampaignStateListener.onProceed();
                mCampaignStateListener.onError("GreedyGame SDK cannot be initialized without adding AdUnits");

                removeCampaignStateListener(mCampaignStateListener);
            }
            // An UnsatisfiedLinkError is caught, so if the native bridge method is not linked the
            // error is only logged.
            try {
                JavaProxy.onError("GreedyGame SDK cannot be initialized without adding AdUnits");
            } catch (UnsatisfiedLinkError e) {
                Logger.e(TAG, "onError method not available.\n" + e.getLocalizedMessage());
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // JELLY_BEAN_MR1 is API 17; below it the listener is notified and removed, and a
            // CAMPAIGN_ERROR signal is sent.
            Logger.e(TAG, "GreedyGame SDK cannot be initialized with an android SDK version less than 17. Current version is " + Build.VERSION.SDK_INT);

            if (mCampaignStateListener != null) {
                mCampaignStateListener.onProceed();
                mCampaignStateListener.onError("GreedyGame SDK cannot be initialized with an android SDK version less than 17.");

                removeCampaignStateListener(mCampaignStateListener);
            }

            // Initialized directly because this branch never builds a configuration, which is the
            // other place it gets initialized.
            VolleyMan.getInstance().init(activity.getApplicationContext());

            SignalData signalData = new SignalData("error", SignalValue.create("GreedyGame SDK cannot be initialized with an android SDK version less than 17."));
            SignalsManager.getInstance().onSignal(RequestConstants.Signals.CAMPAIGN_ERROR, signalData);

            try {
                JavaProxy.onError("GreedyGame SDK cannot be initialized with an android SDK version less than 17.");
            } catch (UnsatisfiedLinkError e) {
                Logger.e(TAG, "onError method not available.\n" + e.getLocalizedMessage());
            }

        } else if (mAdOptions.isAdmobEnabled && !PlayHelper.isPlayServicesAvailable(activity.getApplicationContext())) {
            // In this case nothing but logging happens: the listener is not notified and no signal
            // is sent.
            Logger.e(TAG, "Admob mediation is activated but required minimum play services not available. So GreedyGame SDK will not be initialized");
            Logger.e(TAG, "Use minimum play services version supported or disable Admob");
        } else if (mGreedyConfiguration != null) {
            // A second init on an initialized agent does not rebuild anything; it goes through the
            // refresh path, which is subject to canRefresh.
            Logger.i(TAG, "GreedyGame Already initialized. Calling startEventRefresh to refresh campaign.");
            startEventRefresh();
        } else {

            // Captured before the manifest checks and the configuration build, and later stored as
            // the INIT_TIMESTAMP property.
            long startTimestamp = System.currentTimeMillis();

            mActivityWeakReference = new WeakReference<>(activity);
            // Must run before the checks below, because it sets the presence flags and the
            // missing-activities list they read.
            checkManifestActivities();

            // Only the first enabled mediation with a missing activity is reported; each of these
            // branches sends a CAMPAIGN_ERROR signal and leaves the agent uninitialized.
            if (mAdOptions.isAdmobEnabled && !isAdMobActivityManifestPresent) {
                String errorMessage = GGAdMobActivity.class.getName() + " not declared in game Manifest";

                VolleyMan.getInstance().init(activity.getApplicationContext());

                SignalData signalData = new SignalData("error", SignalValue.create(errorMessage));
                SignalsManager.getInstance().onSignal(RequestConstants.Signals.CAMPAIGN_ERROR, signalData);
                Logger.e(TAG, errorMessage);
            } else if (mAdOptions.isFacebookEnabled && !isFacebookActivityManifestPresent) {
                String errorMessage = GGFacebookActivity.class.getSimpleName() + " not declared in game manifest";

                VolleyMan.getInstance().init(activity.getApplicationContext());

                SignalData signalData = new SignalData("error", SignalValue.create(errorMessage));
                SignalsManager.getInstance().onSignal(RequestConstants.Signals.CAMPAIGN_ERROR, signalData);
                Logger.e(TAG, errorMessage);
            } else if (mAdOptions.isMopubEnabled && !isMoPubActivityManifestPresent) {
                String errorMessage = GGMoPubActivity.class.getSimpleName() + " not declared in game manifest";

                VolleyMan.getInstance().init(activity.getApplicationContext());

                SignalData signalData = new SignalData("error", SignalValue.create(errorMessage));
                SignalsManager.getInstance().onSignal(RequestConstants.Signals.CAMPAIGN_ERROR, signalData);
                Logger.e(TAG, errorMessage);
            } else if (!isWebActivityManifestPresent || !isS2SActivityManifestPresent) {

                // Builds a comma-joined list, e.g. with both activities missing it becomes "<web
                // activity>,<S2S activity>,not declared in Game Manifest", and with only the web
                // one missing "<web activity>,not declared in Game Manifest".
                String errorMessage = "";

                for (int i = 0; i < mManifestActivitiesNotPresent.size(); i++) {
                    errorMessage += mManifestActivitiesNotPresent.get(i) + ",";
                }
                errorMessage += "not declared in Game Manifest";

                VolleyMan.getInstance().init(activity.getApplicationContext());

                SignalData signalData = new SignalData("error", SignalValue.create(errorMessage));
                SignalsManager.getInstance().onSignal(RequestConstants.Signals.CAMPAIGN_ERROR, signalData);
                Logger.e(TAG, errorMessage);
            } else {
                // Reached only when every required activity is declared; from this point the agent
                // counts as initialized.
                mGreedyConfiguration = new GreedyConfigurationFactory()
                        .with(activity)
                        .adOptions(mAdOptions)
                        .create();

                SignalsManager.getInstance().addProperty(SignalsManager.Property.INIT_TIMESTAMP, SignalValue.create(startTimestamp));

                // setCampaignStateListener first removes the listener, which nulls the field, then
                // reassigns it and adds it to the now-existing campaign manager.
                setCampaignStateListener(mCampaignStateListener);
                // Passes this object as the PreparationListener, so onPrepared later prepares the
                // campaign.
                mGreedyConfiguration.getSDKHelper().prepareSDK(this);

                SignalsManager.getInstance().addProperty(SignalsManager.Property.INIT_TIMESTAMP, SignalValue.create(startTimestamp));

                setCampaignStateListener(mCampaignStateListener);

                String gameId = mGreedyConfiguration.getSDKHelper().getGameId();
                // A missing game id is only logged; the configuration stays assigned and
                // preparation has already been started.
                if (TextUtils.isEmpty(gameId)) {
                    Logger.e(TAG, "GreedyGame SDK cannot work without the GameId. Please provide the Game id as greedygame_profile in strings.xml");
                } else {
                    Logger.i(TAG, "Initializing GreedyGameAgent with Game id: " + gameId + " with SDK Version: " + SDKHelper.getInstance().getSDKVersion());
                    if (mAdOptions.isAdmobEnabled) Logger.i(TAG, "Admob Mediation enabled");
                    else Logger.i(TAG, "Admob Mediation not enabled");
                    if (mAdOptions.isFacebookEnabled)
                        Logger.i(TAG, "Facebook Mediation enabled");
                    else Logger.i(TAG, "Facebook Mediation not enabled");
                    if (mAdOptions.isMopubEnabled) Logger.i(TAG, "Mopub Mediation enabled");
                    else Logger.i(TAG, "Mopub Mediation not enabled");
                }
            }
        }
    }

    /**
     * Before init this only logs an error; no float unit is shown.
     */
    @Override
    public void showFloat(Activity activity, String reference) {
        Logger.i(TAG, "Show Float unit: " + reference);

        if (mGreedyConfiguration == null)
            Logger.e(TAG, "GreedyGame SDK has to be initialized before calling show float ");
        else {
            DebugWindow.log("Show Float: " + reference);
            mGreedyConfiguration.getFloatUnitManager()
                    .show(activity, reference);
        }
    }

    @Override
    public void removeFloat(String ref) {
        Logger.i(TAG, "Remove Float unit: " + ref);

        if (mGreedyConfiguration == null)
            Logger.e(TAG, "GreedyGame SDK has to be initialized before calling remove float");
        else {
            DebugWindow.log("Remove Float: " + ref);
            mGreedyConfiguration.getFloatUnitManager()
                    .remove(ref);
        }
    }

    @Override
    public void removeAllFloat() {
        Logger.i(TAG, "Remove All Float unit");

        if (mGreedyConfiguration == null)
            Logger.e(TAG, "GreedyGame SDK has to be initialized before calling remove all float");
        else {
            DebugWindow.log("Remove All Float");
            mGreedyConfiguration.getFloatUnitManager()
                    .removeAll();
        }
    }

    @Override
    public void showUII(String reference) {
        Logger.i(TAG, "Show Uii: " + reference);

        if (mGreedyConfiguration == null)
            Logger.e(TAG, "GreedyGame SDK has to be initialized before calling show UII");
        else {
            DebugWindow.log("Show UII: " + reference);
            mGreedyConfiguration.getUiiManager()
                    .show(reference);
        }
    }

    /**
     * Returns an empty string instead of a path until the agent is initialized.
     */
    @Override
    public String getPath(String ref) {
        Logger.i(TAG, "GetPath for unit: " + ref);

        if (mGreedyConfiguration == null)
            return "";
        else {
            DebugWindow.log(ref + " path requested");
            return mGreedyConfiguration.getCampaignManager().getPath(ref);
        }
    }

    /**
     * Returns an empty string before init, because the version is read from the configuration's
     * SDK helper.
     */
    @Override
    public String getSDKVersion() {
        Logger.i(TAG, "Get SDk Version");

        return mGreedyConfiguration == null ? "" : mGreedyConfiguration.getSDKHelper().getSDKVersion();

    }

    /**
     * Before init this is always false, because the configuration check short-circuits the
     * campaign manager lookup.
     */
    @Override
    public boolean isCampaignAvailable() {
        boolean availability = mGreedyConfiguration != null && mGreedyConfiguration.getCampaignManager().hasCampaign();
        Logger.i(TAG, "Is campaign available: " + availability);

        return availability;
    }

    /**
     * May be called before init: the listener is then only stored, and init registers it with the
     * campaign manager. The assignment has to come after the remove call, because
     * removeCampaignStateListener nulls the field.
     */
    @Override
    public void setCampaignStateListener(CampaignStateListener campaignStateListener) {
        Logger.i(TAG, "Set Campaign state listener");

        removeCampaignStateListener(campaignStateListener);

        mCampaignStateListener = campaignStateListener;

        if (mGreedyConfiguration != null)
            mGreedyConfiguration.getCampaignManager().addStateChangeListener(campaignStateListener);
    }

    /**
     * Clears the stored listener no matter which listener is passed; it is removed from the
     * campaign manager only once a configuration exists.
     */
    @Override
    public void removeCampaignStateListener(CampaignStateListener campaignStateListener) {
        Logger.i(TAG, "Remove Campaign state listener");

        mCampaignStateListener = null;
        if (mGreedyConfiguration != null)
            mGreedyConfiguration.getCampaignManager().removeStateChangeListener(campaignStateListener);
    }

    /**
     * Prepares the SDK again if the agent is initialized and the refresh manager allows a refresh.
     */
    @Override
    public void startEventRefresh() {
        Logger.i(TAG, "Refresh initiated by event");

        if (mGreedyConfiguration == null)
            Logger.e(TAG, "GreedyGameAgent has to be initialized before calling refresh");
        else {
            // The refresh manager decides whether enough has happened since the last preparation;
            // if not, the call is only logged.
            if (mGreedyConfiguration.getRefreshManager().canRefresh()) {

                long startTimestamp = System.currentTimeMillis();

                // The init timestamp is overwritten so that the refresh is timed from this call.
                SignalsManager.getInstance().addProperty(SignalsManager.Property.INIT_TIMESTAMP, SignalValue.create(startTimestamp));

                if (mActivityWeakReference != null)
                    DisplayHelper.saveMetrics(mActivityWeakReference.get());
                // Uses the same preparation path as init, so a successful refresh also ends in
                // onPrepared and prepareCampaign.
                mGreedyConfiguration.getSDKHelper().prepareSDK(this);
            } else {
                DebugWindow.log("Called refresh too early");
                Logger.i(TAG, "GreedyGameAgent not yet ready for refresh");
            }
        }
    }

    /**
     * Passes the throwable to the crash reporter, if crash reporting is enabled.
     */
    @Override
    public void sendCrash(Throwable throwable, boolean isFatal) {

        // Three guards run in order: not initialized, no crash reporter (crash reporting
        // disabled), and a null throwable. Each only logs and returns.
        if (mGreedyConfiguration == null) {
            Logger.e(TAG, "GreedyGameAgent has to be initialized");
            return;
        } else if (GreedyConfiguration.getCrashReporter() == null) {
            Logger.d(TAG, "[ERROR] Logger not initialized ");
            return;
        } else if (throwable == null) {
            Logger.d(TAG, "[ERROR] Received null throwable");
            return;
        }
        String tag = StringUtils.getLastPackageName(this);
        GreedyConfiguration.getCrashReporter().crash(throwable, isFatal, tag, null);
    }

    @Override
    public void sendCrash(String stackTrace, boolean isFatal) {

        if (mGreedyConfiguration == null) {
            Logger.e(TAG, "GreedyGameAgent has to be initialized");
            return;
        } else if (GreedyConfiguration.getCrashReporter() == null) {
            Logger.d(TAG, "[ERROR] Logger not initialized ");
            return;
        } else if (TextUtils.isEmpty(stackTrace)) {
            Logger.d(TAG, "[ERROR] Received null throwable");
            return;
        }
        String tag = StringUtils.getLastPackageName(this);
        GreedyConfiguration.getCrashReporter().crash(stackTrace, isFatal, tag, null);
    }


    /**
     * Must only run while the weak activity reference is set, as it does when called from init
     * after the null check. The web and S2S names start out in the missing list and are removed
     * when found. If the package lookup fails, the exception is logged, both names stay in the
     * list and the flags keep their earlier values.
     */
    private void checkManifestActivities() {

        mManifestActivitiesNotPresent = new ArrayList<>();

        PackageManager pm = mActivityWeakReference.get().getPackageManager();
        String packageName = mActivityWeakReference.get().getPackageName();
        int flags = PackageManager.GET_ACTIVITIES;

        PackageInfo packageInfo;

        String admobActName = GGAdMobActivity.class.getName();
        String facebookActName = GGFacebookActivity.class.getName();
        String mopubActName = GGMoPubActivity.class.getName();
        String s2sActName = GGS2SActivity.class.getName();
        String webActName = GGWebActivity.class.getName();

        mManifestActivitiesNotPresent.add(webActName);
        mManifestActivitiesNotPresent.add(s2sActName);

        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
            ActivityInfo[] activities = packageInfo.activities;

            for (ActivityInfo activityItem : activities) {

                if (activityItem.name.equals(webActName)) {
                    isWebActivityManifestPresent = true;
                    mManifestActivitiesNotPresent.remove(webActName);
                }

                if (activityItem.name.equals(s2sActName)) {
                    isS2SActivityManifestPresent = true;
                    mManifestActivitiesNotPresent.remove(s2sActName);
                }

                // Mediation activities are only matched when that mediation is enabled, so the
                // flag of a disabled mediation stays false; init only reads the flags of enabled
                // mediations.
                if (mAdOptions.isAdmobEnabled) {
                    if (activityItem.name.equals(admobActName)) {
                        isAdMobActivityManifestPresent = true;
                    }
                }

                if (mAdOptions.isFacebookEnabled) {
                    if (activityItem.name.equals(facebookActName)) {
                        isFacebookActivityManifestPresent = true;
                    }
                }

                if (mAdOptions.isMopubEnabled) {
                    if (activityItem.name.equals(mopubActName)) {
                        isMoPubActivityManifestPresent = true;
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, e.getMessage());
        }
    }
}
