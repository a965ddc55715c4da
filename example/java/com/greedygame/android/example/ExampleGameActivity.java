/*
 * Sets up the SDK when the activity is created and logs each campaign state it hears. onCreate
 * builds ad options with both units, creates the agent and registers this activity as its campaign
 * state listener before calling init, so the listener is in place for whatever init reports. When
 * a campaign becomes available, it prints each unit's local path as the agent gives it.
 */
package com.greedygame.android.example;

import android.app.Activity;
import android.os.Bundle;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.core.campaign.CampaignStateListener;

/**
 * A game's part in hosting the SDK: its ad units, the agent, a listener, init, and the unit paths
 * once the campaign is available.
 */
public class ExampleGameActivity extends Activity implements CampaignStateListener {
    /**
     * The unit ids are passed to the SDK in onCreate and looked up again in onAvailable, so both
     * uses read this one array.
     */
    public static final String[] UNITS = {"unit-float", "unit-native"};

    private GreedyGameImpl mGreedyGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdOptions adOptions = new AdOptions()
                .addAdUnit(UNITS[0])
                .addAdUnit(UNITS[1]);
        mGreedyGame = new GreedyGameImpl(this, adOptions);
        mGreedyGame.setCampaignStateListener(this);
        mGreedyGame.init();
    }

    @Override
    public void onFound() {
        System.out.println("[game] campaign found");
    }

    @Override
    public void onProceed() {
        System.out.println("[game] proceed");
    }

    @Override
    public void onAvailable(String campaignId) {
        System.out.println("[game] campaign " + campaignId + " available");
        for (String unit : UNITS) {
            System.out.println("[game] " + unit + " -> " + mGreedyGame.getPath(unit));
        }
    }

    @Override
    public void onUnavailable() {
        System.out.println("[game] no campaign");
    }

    @Override
    public void onError(String error) {
        System.out.println("[game] error: " + error);
    }
}
