package com.greedygame.android.core.campaign;

/**
 * Told when a unit's path is supplied to the game, or when an engagement page reports its
 * impression, so the campaign impression can be fired.
 */
public interface CampaignImpressionListener {

    void pathSupplied(String unitId);

    void sendRequestFromHtml();
}
