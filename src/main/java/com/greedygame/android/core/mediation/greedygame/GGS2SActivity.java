package com.greedygame.android.core.mediation.greedygame;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.greedygame.android.R;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.helper.UrlHelper;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.GGMediationActivity;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.TrackerRequest;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the s2s native ad: its cached image and icon, title, description and call to action. A
 * tap anywhere on it opens the ad's redirect URL.
 */
public class GGS2SActivity extends GGMediationActivity {
    private static final String TAG = "S2SActv";

    @Override
    public void renderLayout() {
        setContentView(R.layout.gg_s2s_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        NativeMediatedAsset asset = mGGAdView.getNativeMediatedAsset();

        showImage((ImageView) findViewById(R.id.s2s_image), asset.getImage());
        showImage((ImageView) findViewById(R.id.s2s_icon), asset.getIcon());
        ((TextView) findViewById(R.id.s2s_title)).setText(asset.getTitle());
        ((TextView) findViewById(R.id.s2s_desc)).setText(asset.getDesc());
        ((TextView) findViewById(R.id.s2s_cta)).setText(asset.getCTA());

        findViewById(R.id.s2s_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        registerClick(findViewById(R.id.gg_container));
    }

    private void showImage(ImageView view, String url) {
        try {
            InputStream in = new FileInputStream(CampaignManager.getInstance().getAssetManager().getCachedPath(url).toString());
            view.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            Logger.d(TAG, "[ERROR] Image not readable: " + url);
        }
    }

    /**
     * Sends uii_click, hits the click trackers and opens the redirect URL.
     */
    @Override
    public void clickRegistered() {
        NativeMediatedAsset asset = mGGAdView.getNativeMediatedAsset();
        SignalData adType = new SignalData(RequestConstants.Signals.AD_TYPE_KEY.toString(), SignalValue.create(GGAdView.AdType.S2S_NATIVE_AD.toString()));
        SignalData partner = new SignalData("partner", SignalValue.create(mGGAdView.getPartnerConfig().getPartnerName() + ":" + mGGAdView.getPartnerConfig().getFillType()));
        SignalData unitId = new SignalData("unit_id", SignalValue.create(mUnitId));
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK, adType, partner, unitId);

        for (String url : asset.getTrackerConfig().getClickUrls()) {
            new TrackerRequest(url, false).submit();
        }
        UrlHelper.redirect(this, asset.getRedirectionUrl());
    }
}
