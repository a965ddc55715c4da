/*
 * Reports SESSION_ID and CAMPAIGN_ID from a private SharedPreferences file named by the caller,
 * and a campaign id given at construction takes precedence over the stored one.
 */
package com.greedygame.android.core.reporting.crash.collectors;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.model.Element;
import com.greedygame.android.core.reporting.crash.model.StringElement;

final class SharedPreferencesCollector extends Collector {

    private final SharedPreferences mPrefs;
    private final String mCampaignId;

    SharedPreferencesCollector(Context context, String sharedPreferencesName,
                               String campaignId) {
        super(ReportField.SESSION_ID, ReportField.CAMPAIGN_ID);
        mCampaignId = campaignId;
        mPrefs = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
    }

    @Override
    Element collect(ReportField field) {
        Element element;
        switch (field) {

            case SESSION_ID:
                // The session id is stored under the key "random"; a missing or empty value maps
                // to the shared NOT_AVAILABLE element rather than an empty string.
                String sessionId = mPrefs.getString("random", null);
                element = TextUtils.isEmpty(sessionId)
                        ?  PackageManagerCollector.NOT_AVAILABLE : new StringElement(sessionId);
                break;

            case CAMPAIGN_ID:
                // A non-empty constructor argument wins; otherwise the stored "campaign_id" is
                // used, so a null argument and stored "c7" gives "c7", and both empty gives
                // NOT_AVAILABLE.
                String campaignId = TextUtils.isEmpty(mCampaignId) ? mPrefs.getString("campaign_id",
                        null) : mCampaignId;
                element = TextUtils.isEmpty(campaignId) ? PackageManagerCollector.NOT_AVAILABLE
                        : new StringElement(campaignId);
                break;

            // Unhandled fields get NOT_AVAILABLE.
            default:
                element = PackageManagerCollector.NOT_AVAILABLE;
                break;
        }
        return element;
    }
}
