package com.greedygame.android.core.mediation.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.greedygame.android.R;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.CloseImageView;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.GGMediationActivity;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

/**
 * Shows the facebook native ad: image, icon, title, body and call to action, with a close control.
 */
public class GGFacebookActivity extends GGMediationActivity {

    @Override
    public void renderLayout() {
        // With no ad view, or no facebook ad in it, no layout is set at all.
        if (mGGAdView == null || !(mGGAdView.getAdview() instanceof NativeAd)) {
            return;
        }
        NativeAd nativeAd = (NativeAd) mGGAdView.getAdview();
        setContentView(R.layout.gg_facebook_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Image and icon come from the cached copies of the mediated asset's URLs.
        showCachedImage(R.id.fb_image, mGGAdView.getNativeMediatedAsset().getImage());
        showCachedImage(R.id.fb_icon, mGGAdView.getNativeMediatedAsset().getIcon());
        ((TextView) findViewById(R.id.fb_title)).setText(nativeAd.getAdTitle());
        ((TextView) findViewById(R.id.fb_body)).setText(nativeAd.getAdBody());
        ((TextView) findViewById(R.id.fb_cta)).setText(nativeAd.getAdCallToAction());

        CloseImageView close = (CloseImageView) findViewById(R.id.fb_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        View container = findViewById(R.id.gg_container);
        nativeAd.registerViewForInteraction(container);
        registerClick(container);
    }

    private void showCachedImage(int viewId, String url) {
        Bitmap bitmap = BitmapFactory.decodeFile(CampaignManager.getInstance().getAssetManager().getCachedPath(url).toString());
        if (bitmap != null) {
            ((ImageView) findViewById(viewId)).setImageBitmap(bitmap);
        }
    }

    @Override
    public void clickRegistered() {
        SignalData adType = new SignalData(RequestConstants.Signals.AD_TYPE_KEY.toString(), SignalValue.create(GGAdView.AdType.FACEBOOK_NATIVE_AD.toString()));
        SignalData partner = new SignalData("partner", SignalValue.create(mGGAdView.getPartnerConfig().getPartnerName() + ":" + mGGAdView.getPartnerConfig().getFillType()));
        SignalData unitId = new SignalData("unit_id", SignalValue.create(mUnitId));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK, adType, partner, unitId);
    }
}
