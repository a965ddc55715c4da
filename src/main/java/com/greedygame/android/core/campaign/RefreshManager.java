/*
 * Tracks whether a campaign fetch is in progress and answers canRefresh from that flag and from
 * the tracker's impression and recovery state. The constructor hooks into CampaignManager twice.
 * The prepared listener sets the fetching flag, and as a state listener onAvailable or
 * onUnavailable clears it.
 */
package com.greedygame.android.core.campaign;

import com.greedygame.android.commons.utilities.Logger;

/**
 * Decides whether the game may refresh: not while a campaign is being fetched, nor while the
 * available campaign's impression has not fired (unless the campaign was recovered).
 */
public class RefreshManager implements CampaignStateListener {
    private static final String TAG = "RfrshMngr";

    /**
     * Told when CampaignManager starts fetching a campaign.
     */
    public interface SdkOnPreparedListener {

        void onPrepared();
    }

    private final TrackerManager mTrackerManager;
    private final CampaignManager mCampaignManager;
    /**
     * Volatile, so a change made in a callback is seen by canRefresh on any thread.
     */
    private volatile boolean isFetching = false;

    private final SdkOnPreparedListener mSdkOnPreparedListener = new SdkOnPreparedListener() {
        @Override
        public void onPrepared() {
            isFetching = true;
        }
    };

    private RefreshManager(Builder builder) {
        mCampaignManager = builder.mCampaignManager;
        mTrackerManager = builder.mTrackerManager;
        mCampaignManager.setSdkOnPreparedListener(mSdkOnPreparedListener);
        mCampaignManager.addStateChangeListener(this);
    }

    public boolean canRefresh() {
        if (isFetching) {
            Logger.d(TAG, "Campaign is being fetched");
            return false;
        }
        // For example, if a campaign is held, its impression has not fired and it was not
        // recovered, refresh is refused; once the impression fires or the campaign is recovered,
        // refresh is allowed.
        if (mCampaignManager.hasCampaign() && !mTrackerManager.isImpressionFired() && !mTrackerManager.isRecovered()) {
            Logger.d(TAG, "Impression of the available campaign not fired yet");
            return false;
        }
        return true;
    }

    @Override
    public void onAvailable(String campaignId) {
        isFetching = false;
    }

    @Override
    public void onUnavailable() {
        isFetching = false;
    }

    /**
     * Found, proceed and error leave the flag as it is, so an error not followed by onAvailable or
     * onUnavailable keeps canRefresh false.
     */
    @Override
    public void onFound() {
    }

    @Override
    public void onProceed() {
    }

    @Override
    public void onError(String error) {
    }

    /**
     * Both managers must be set, because the constructor calls the campaign manager straight away.
     */
    public static class Builder {
        private CampaignManager mCampaignManager;
        private TrackerManager mTrackerManager;

        public Builder campaignManager(CampaignManager campaignManager) {
            mCampaignManager = campaignManager;
            return this;
        }

        public Builder trackerManager(TrackerManager trackerManager) {
            mTrackerManager = trackerManager;
            return this;
        }

        public RefreshManager build() {
            return new RefreshManager(this);
        }
    }
}
