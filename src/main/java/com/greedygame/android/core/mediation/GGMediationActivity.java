package com.greedygame.android.core.mediation;

import android.os.Bundle;
import android.view.View;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.BaseActivity;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the windows that show a mediated ad: it renders the ad, sends the open and close
 * signals, and reports a tap on the registered view.
 */
public abstract class GGMediationActivity extends BaseActivity {

    protected String mUnitId;
    protected GGAdView mGGAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRestarted(savedInstanceState)) {
            finishActivity();
            return;
        }
        mUnitId = getIntent().getStringExtra("id");
        if (mGGAdView == null) {
            mGGAdView = CampaignManager.getInstance().getMediatedAdView();
        }
        renderLayout();
        List<SignalData> data = new ArrayList<>();
        populateOpenSignalData(data);
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_OPEN, data.toArray(new SignalData[data.size()]));
    }

    @Override
    public void finishActivity() {
        List<SignalData> data = new ArrayList<>();
        populateCloseSignalData(data);
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLOSE, data.toArray(new SignalData[data.size()]));
        super.finishActivity();
    }

    public abstract void renderLayout();

    public abstract void clickRegistered();

    public void populateOpenSignalData(List<SignalData> data) {
        data.add(new SignalData("unit_id", SignalValue.create(mUnitId)));
    }

    public void populateCloseSignalData(List<SignalData> data) {
        data.add(new SignalData("unit_id", SignalValue.create(mUnitId)));
    }

    /**
     * A tap on the view reports the click.
     */
    public void registerClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRegistered();
            }
        });
    }
}
