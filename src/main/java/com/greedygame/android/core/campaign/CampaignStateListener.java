package com.greedygame.android.core.campaign;

/**
 * Hears each state of the campaign: found, proceed, available with its id, unavailable, error.
 */
public interface CampaignStateListener {

    void onFound();

    void onProceed();

    void onAvailable(String campaignId);

    void onUnavailable();

    void onError(String error);
}
