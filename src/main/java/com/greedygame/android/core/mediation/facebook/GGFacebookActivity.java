package com.greedygame.android.core.mediation.facebook;

import com.greedygame.android.core.mediation.GGMediationActivity;

/**
 * Shows the facebook native ad.
 */
public class GGFacebookActivity extends GGMediationActivity {

    @Override
    public void renderLayout() {
        // TODO(issue: facebook mediation)
    }

    @Override
    public void clickRegistered() {
    }
}
