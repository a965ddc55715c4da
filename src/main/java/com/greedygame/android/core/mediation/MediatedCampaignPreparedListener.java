package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.Asset;

import java.util.List;

/**
 * How a mediator tells CampaignManager where its campaign is.
 */
public interface MediatedCampaignPreparedListener {

    void onMediatedCampaignFound();

    void onMediatedCampaignProgress(int progress);

    void onMediatedCampaignUnavailable(String unavailableReason);

    void onMediatedCampaignAvailable(List<Asset> assets);
}
