package com.greedygame.android.core.campaign.uii.web;

import android.content.Context;
import android.webkit.WebView;

import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.core.campaign.CampaignManager;

/**
 * The web view of an engagement window, preloaded when the campaign becomes available.
 */
public class UiiWebView extends WebView {
    private String mUnitId;

    private UiiWebView(Builder builder) {
        super(builder.mContext);
        mUnitId = builder.mUnitId;
    }

    public void loadEngagementUrl(String url) {
        loadUrl(url);
    }

    public void setUnitID(String unitId) {
        mUnitId = unitId;
    }

    public static class Builder {
        private final Context mContext;
        private CampaignManager mCampaignManager;
        private SharedPrefHelper mSharedPrefHelper;
        private String mUnitId;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder campaignManager(CampaignManager campaignManager) {
            mCampaignManager = campaignManager;
            return this;
        }

        public Builder sharedPref(SharedPrefHelper sharedPrefHelper) {
            mSharedPrefHelper = sharedPrefHelper;
            return this;
        }

        public Builder unitId(String unitId) {
            mUnitId = unitId;
            return this;
        }

        public UiiWebView build() {
            return new UiiWebView(this);
        }
    }
}
