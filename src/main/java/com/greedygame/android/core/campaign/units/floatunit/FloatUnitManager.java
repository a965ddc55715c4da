package com.greedygame.android.core.campaign.units.floatunit;

import android.app.Activity;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.LifecycleHelper;

/**
 * Shows float units over the game's activity.
 */
public class FloatUnitManager {
    private final CampaignManager mCampaignManager;
    private final LifecycleHelper mLifecycleHelper;

    public FloatUnitManager(CampaignManager campaignManager, LifecycleHelper lifecycleHelper) {
        mCampaignManager = campaignManager;
        mLifecycleHelper = lifecycleHelper;
    }

    public void show(Activity activity, String unitId) {
        // TODO(issue: float units)
    }

    public void remove(String unitId) {
        // TODO(issue: float units)
    }

    public void removeAll() {
        // TODO(issue: float units)
    }
}
