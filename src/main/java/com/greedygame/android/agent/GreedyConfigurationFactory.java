/*
 * Collects an activity and options through chained setters and hands both to the
 * GreedyConfiguration constructor in create. A setter that is never called leaves its value null.
 */
package com.greedygame.android.agent;

import android.app.Activity;

/**
 * Builds a GreedyConfiguration from the game's activity and options.
 */
public class GreedyConfigurationFactory {
    private Activity mActivity;
    private AdOptions mAdOptions;

    public GreedyConfigurationFactory with(Activity activity) {
        mActivity = activity;
        return this;
    }

    public GreedyConfigurationFactory adOptions(AdOptions adOptions) {
        mAdOptions = adOptions;
        return this;
    }

    public GreedyConfiguration create() {
        return new GreedyConfiguration(mActivity, mAdOptions);
    }
}
