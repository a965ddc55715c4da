/*
 * Builds and wires the SDK's service objects for one activity, all inside the constructor, and
 * then only hands them out through getters. The order of construction matters: the SDK helper must
 * exist before the logger, debug window and campaign manager read its game id, and the campaign
 * manager must exist before the templates manager, which takes its asset manager and is then
 * handed back to it. The tracker, UII, float unit and refresh managers are each given the finished
 * campaign manager. The context and crash reporter are static, so every instance shares them and
 * the last constructed instance decides their values.
 */
package com.greedygame.android.agent;

import android.app.Activity;
import android.content.Context;

import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.LifecycleHelper;
import com.greedygame.android.core.campaign.RefreshManager;
import com.greedygame.android.core.campaign.TrackerManager;
import com.greedygame.android.core.campaign.beacons.BeaconManager;
import com.greedygame.android.core.campaign.uii.UiiManager;
import com.greedygame.android.core.campaign.units.floatunit.FloatUnitManager;
import com.greedygame.android.core.debugwindow.DebugWindow;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.network.VolleyMan;
import com.greedygame.android.core.reporting.crash.GGCrashReporter;
import com.greedygame.android.core.reporting.signals.ISignalManager;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GreedyConfiguration {
    private static final String TAG = "GreConf";
    private static final String PREFS_NAME = "GreedyGamePrefsFile";
    /**
     * Static, so it is null until the first configuration is constructed and is overwritten by
     * each later one; getContext exposes it to code that has no instance.
     */
    private static Context mContext;
    /**
     * Static and only assigned when crash reporting is enabled, so it stays null or keeps a
     * reporter created by an earlier instance.
     */
    private static GGCrashReporter mGGCrashReporter;

    private final VolleyMan mVolleyMan;
    private final SharedPrefHelper mSharedPrefHelper;
    private final SDKHelper mSDKHelper;
    private final BeaconManager mBeaconManager;
    private final CampaignManager mCampaignManager;
    private final TemplatesManager mTemplatesManager;
    private final TrackerManager mTrackerManager;
    private final UiiManager mUiiManager;
    private final FloatUnitManager mFloatUnitManager;
    private final RefreshManager mRefreshManager;
    private final LifecycleHelper mLifecycleHelper;
    private final ISignalManager mSignalManager;
    private final DebugWindow mDebugWindow;
    private final ExecutorService mExecutorService;
    private final AdOptions mAdOptions;

    GreedyConfiguration(Activity activity, AdOptions adOptions) {
        // The application context is stored rather than the activity, so the static field does not
        // keep the activity alive.
        mContext = activity.getApplicationContext();
        mAdOptions = adOptions;
        mVolleyMan = VolleyMan.getInstance();
        // The network singleton is initialized here before it is handed to the campaign manager
        // below.
        mVolleyMan.init(mContext);
        mSharedPrefHelper = new SharedPrefHelper(mContext, PREFS_NAME);
        mSignalManager = SignalsManager.getInstance();
        mSDKHelper = new SDKHelper.Builder(mContext)
                .sharedPrefHelper(mSharedPrefHelper)
                .adOptions(mAdOptions)
                .signalManager(mSignalManager)
                .build();
        // The game id read here comes from the SDK helper, which is why the helper is built before
        // any logging setup.
        Logger.checkDebug(mSDKHelper.getGameId());
        Logger.SDK_VERSION = mSDKHelper.getSDKVersion();
        // Screen metrics are taken from the activity itself, not from the application context.
        DisplayHelper.saveMetrics(activity);
        mLifecycleHelper = new LifecycleHelper(mContext);
        mDebugWindow = new DebugWindow(activity, mSDKHelper.getGameId());
        mBeaconManager = new BeaconManager(mLifecycleHelper);
        // A cached pool creates threads on demand; it is handed to the templates manager below.
        mExecutorService = Executors.newCachedThreadPool();
        mCampaignManager = new CampaignManager.Builder(mContext)
                .sdkHelper(mSDKHelper)
                .volleyMan(mVolleyMan)
                .beaconManager(mBeaconManager)
                .signalManager(mSignalManager)
                .adOptions(mAdOptions)
                .build();
        // CampaignManager holds listeners weakly; this configuration keeps the beacon manager.
        mCampaignManager.addStateChangeListener(mBeaconManager);
        // Needs the campaign manager's asset manager, so it can only be built after the campaign
        // manager.
        mTemplatesManager = new TemplatesManager.Builder()
                .context(mContext)
                .assetManager(mCampaignManager.getAssetManager())
                .campaignManager(mCampaignManager).executorService(mExecutorService)
                .build();
        // Completes the two-way link: the campaign manager gets the templates manager that was
        // built from it.
        mCampaignManager.setTemplatesManager(mTemplatesManager);
        mTrackerManager = new TrackerManager(mCampaignManager);
        mUiiManager = UiiManager.getInstance();
        mUiiManager.init(activity.getApplicationContext(), mCampaignManager, mSharedPrefHelper);
        mFloatUnitManager = new FloatUnitManager(mCampaignManager, mLifecycleHelper);
        mRefreshManager = new RefreshManager.Builder()
                .campaignManager(mCampaignManager)
                .trackerManager(mTrackerManager)
                .build();

        // When crash reporting is off, the static reporter is left untouched rather than cleared.
        if (mAdOptions.isCrashEnabled) {
            mGGCrashReporter = new GGCrashReporter(mContext);
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public RefreshManager getRefreshManager() {
        return mRefreshManager;
    }

    public LifecycleHelper getLifecycleHelper() {
        return mLifecycleHelper;
    }

    public SharedPrefHelper getSharedPrefHelper() {
        return mSharedPrefHelper;
    }

    public SDKHelper getSDKHelper() {
        return mSDKHelper;
    }

    public CampaignManager getCampaignManager() {
        return mCampaignManager;
    }

    public BeaconManager getBeaconManager() {
        return mBeaconManager;
    }

    public TrackerManager getTrackerManager() {
        return mTrackerManager;
    }

    public VolleyMan getVolleyMan() {
        return mVolleyMan;
    }

    public UiiManager getUiiManager() {
        return mUiiManager;
    }

    public FloatUnitManager getFloatUnitManager() {
        return mFloatUnitManager;
    }

    /**
     * Can return null when no configuration was built with crash reporting enabled, so callers
     * must check it.
     */
    public static GGCrashReporter getCrashReporter() {
        return mGGCrashReporter;
    }
}
