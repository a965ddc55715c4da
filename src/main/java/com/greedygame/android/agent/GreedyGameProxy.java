/*
 * Declares the calls a game makes on the SDK: initialising, showing and removing floats, showUII,
 * asking a unit's path, checking campaign availability, adding and removing a campaign state
 * listener, event refresh and sending crashes.
 */
package com.greedygame.android.agent;

import android.app.Activity;

import com.greedygame.android.core.campaign.CampaignStateListener;

/**
 * The public API of the SDK that a game calls.
 */
public interface GreedyGameProxy {

    Activity getActivity();

    void init();

    void showFloat(Activity activity, String reference);

    void removeFloat(String ref);

    void removeAllFloat();

    void showUII(String reference);

    String getPath(String ref);

    String getSDKVersion();

    boolean isCampaignAvailable();

    void setCampaignStateListener(CampaignStateListener campaignStateListener);

    void removeCampaignStateListener(CampaignStateListener campaignStateListener);

    void startEventRefresh();

    void sendCrash(Throwable throwable, boolean isFatal);

    void sendCrash(String stackTrace, boolean isFatal);
}
