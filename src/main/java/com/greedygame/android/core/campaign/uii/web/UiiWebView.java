/*
 * Builds a JavaScript-enabled WebView that exposes a Bridge object to its page under JS_BRIDGE.
 * When a page finishes it sends a UII_LOADED signal with the load duration. loadEngagementUrl
 * records the start time that onPageFinished subtracts, so loads are meant to go through it rather
 * than through loadUrl. Through the Bridge the page can report an impression to the
 * CampaignManager and close whichever BaseActivity currently hosts the view.
 */
package com.greedygame.android.core.campaign.uii.web;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.BaseActivity;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

/**
 * The web view of an engagement window, preloaded when the campaign becomes available.
 */
public class UiiWebView extends WebView {
    private static final String TAG = "UiiWebView";

    /**
     * Name under which the engagement page sees the bridge, e.g. uii.close().
     */
    public static final String JS_BRIDGE = "uii";

    private final CampaignManager mCampaignManager;
    /**
     * Not final because setUnitID can point the view at another unit; the loaded signal reads
     * whichever id is current when the page finishes.
     */
    private String mUnitId;
    // When the engagement URL started loading; UiiManager stores the same moment as UII_LOAD_TIMESTAMP.
    private long mLoadTimestamp;

    private UiiWebView(Builder builder) {
        super(builder.mContext);
        mCampaignManager = builder.mCampaignManager;
        mUnitId = builder.mUnitId;
        // JavaScript has to be on for the page to reach the bridge methods.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), JS_BRIDGE);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // time_to_load is the current time minus mLoadTimestamp; a load started at 1000 ms
                // and finished at 1850 ms gives 850. If the page was loaded without
                // loadEngagementUrl, the timestamp is still 0 and the value is the whole current
                // time.
                SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_LOADED,
                        new SignalData("unit_id", SignalValue.create(mUnitId)),
                        new SignalData("time_to_load", SignalValue.create(System.currentTimeMillis() - mLoadTimestamp)),
                        new SignalData("url_loaded", SignalValue.create(url)));
            }
        });
    }

    public void loadEngagementUrl(String url) {
        mLoadTimestamp = System.currentTimeMillis();
        loadUrl(url);
    }

    public void setUnitID(String unitId) {
        mUnitId = unitId;
    }

    /**
     * Calls from the engagement page. They arrive on a background thread.
     */
    public class Bridge {

        @JavascriptInterface
        public void impression() {
            Logger.d(TAG, "Impression from the engagement page of " + mUnitId);
            mCampaignManager.impressionViaHtml();
        }

        /**
         * Closes the hosting window, if the view is shown in one.
         */
        @JavascriptInterface
        public void close() {
            // Posted to the view's UI thread because bridge calls arrive off it, and walking the
            // view tree or finishing an activity belongs there. The hosting activity is found
            // through the parent's context, which is cast to BaseActivity. In GGWebActivity,
            // finishActivity also sends UII_CLOSE.
            post(new Runnable() {
                @Override
                public void run() {
                    if (getParent() != null) {
                        ((BaseActivity) ((View) getParent()).getContext()).finishActivity();
                    }
                }
            });
        }
    }

    public static class Builder {
        private final Context mContext;
        private CampaignManager mCampaignManager;
        private String mUnitId;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder campaignManager(CampaignManager campaignManager) {
            mCampaignManager = campaignManager;
            return this;
        }

        public Builder sharedPref(SharedPrefHelper sharedPrefHelper) {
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
