package com.greedygame.android.core.campaign.uii.web;

import android.os.Bundle;
import android.view.ViewGroup;

import com.greedygame.android.core.campaign.uii.GGBaseActivity;
import com.greedygame.android.core.campaign.uii.UiiManager;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

/**
 * The engagement window of a unit whose frame is a web page: it shows the unit's preloaded
 * UiiWebView.
 */
public class GGWebActivity extends GGBaseActivity {
    private String mUnitId;
    private UiiWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRestarted(savedInstanceState)) {
            return;
        }
        mUnitId = getIntent().getStringExtra("id");
        mWebView = mFrameConfiguration == null ? null : UiiManager.getInstance().getEngagementWebView(mUnitId, mFrameConfiguration);
        // The campaign may have changed since showUII, or no frame was given.
        if (mWebView == null) {
            finish();
            return;
        }
        // The newest window takes the view from an earlier one still open (a double tap).
        if (mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mContainer.addView(mWebView);
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_OPEN,
                new SignalData("unit_id", SignalValue.create(mUnitId)));
    }

    @Override
    public void finishActivity() {
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLOSE,
                new SignalData("unit_id", SignalValue.create(mUnitId)));
        super.finishActivity();
    }

    @Override
    protected void onDestroy() {
        // Lets go of the preloaded view, so the unit's next window can show it again.
        if (mWebView != null) {
            mContainer.removeView(mWebView);
        }
        super.onDestroy();
    }
}
