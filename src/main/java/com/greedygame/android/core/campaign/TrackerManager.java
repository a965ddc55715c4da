/*
 * Reports the active campaign's impression at most once per campaign. Whichever of pathSupplied or
 * sendRequestFromHtml runs first submits a TrackerRequest for every impression URL and sends a
 * GG_UNIT_IMPRESSION signal; any later call returns at once. The constructor registers the manager
 * with the CampaignManager as tracker manager, path listener and state listener, so building it is
 * all the wiring needed. onAvailable is the only state callback that does anything: it clears both
 * flags.
 */
package com.greedygame.android.core.campaign;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.TrackerRequest;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

/**
 * Fires the active campaign's impression trackers once, on the first path supplied to the game or
 * on an engagement page's own report, and starts afresh with each new campaign.
 */
public class TrackerManager implements CampaignImpressionListener, CampaignStateListener {
    private static final String TAG = "TrkMngr";

    private final CampaignManager mCampaignManager;
    /**
     * Volatile so the getter reads the latest value without the lock; the check and the set happen
     * together inside the synchronized fireImpression.
     */
    private volatile boolean isImpressionFired = false;
    /**
     * Set only by makeRecovery and cleared only by onAvailable.
     */
    private volatile boolean isRecovered = false;

    public TrackerManager(CampaignManager campaignManager) {
        mCampaignManager = campaignManager;
        mCampaignManager.addTrackerManager(this);
        mCampaignManager.setCampaignPathListener(this);
        mCampaignManager.addStateChangeListener(this);
    }

    public boolean isImpressionFired() {
        return isImpressionFired;
    }

    boolean isRecovered() {
        return isRecovered;
    }

    /**
     * Lets a campaign that can no longer fire its impression be replaced by a refresh.
     */
    public void makeRecovery() {
        Logger.d(TAG, "Recovering from a stuck campaign");
        isRecovered = true;
    }

    @Override
    public void pathSupplied(String unitId) {
        fireImpression(unitId);
    }

    @Override
    public void sendRequestFromHtml() {
        fireImpression(null);
    }

    /**
     * Synchronized so that a path request and a report from the page, racing on different threads,
     * fire once: the second caller finds the flag already set. The flag is set before the requests
     * are submitted. On the engagement-page path unitId is null, so the signal then carries a null
     * unit id.
     */
    private synchronized void fireImpression(String unitId) {
        if (isImpressionFired) {
            return;
        }
        isImpressionFired = true;
        Campaign campaign = mCampaignManager.getActiveCampaign();
        for (String url : campaign.getImpressionUrls()) {
            new TrackerRequest(url, false).submit();
        }
        Logger.d(TAG, "Impression fired for campaign " + campaign.getId());
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_UNIT_IMPRESSION,
                new SignalData("unit_id", SignalValue.create(unitId)));
    }

    @Override
    public void onAvailable(String campaignId) {
        // A new campaign starts unfired and unrecovered. For example, campaign A fires, B becomes
        // available, and B's first path fires again.
        isImpressionFired = false;
        isRecovered = false;
    }

    @Override
    public void onFound() {
    }

    @Override
    public void onProceed() {
    }

    @Override
    public void onUnavailable() {
    }

    @Override
    public void onError(String error) {
    }
}
