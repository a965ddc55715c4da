package com.greedygame.android.core.mediation.greedygame;

import com.greedygame.android.core.mediation.GGMediationActivity;

/**
 * Shows the s2s native ad.
 */
public class GGS2SActivity extends GGMediationActivity {

    @Override
    public void renderLayout() {
        // TODO(issue: s2s mediation)
    }

    @Override
    public void clickRegistered() {
    }
}
