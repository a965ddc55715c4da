package com.greedygame.android.core.mediation.mopub;

import com.greedygame.android.core.mediation.GGMediationActivity;

/**
 * Shows the mopub native ad.
 */
public class GGMoPubActivity extends GGMediationActivity {

    @Override
    public void renderLayout() {
        // TODO(issue: mopub mediation)
    }

    @Override
    public void clickRegistered() {
    }
}
