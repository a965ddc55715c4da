package com.greedygame.android.core.mediation.facebook;

import com.facebook.ads.NativeAd;
import com.greedygame.android.R;
import com.greedygame.android.core.mediation.GGMediationActivity;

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
        renderNativeLayout(nativeAd.getAdTitle(), nativeAd.getAdBody(), nativeAd.getAdCallToAction());
        nativeAd.registerViewForInteraction(findViewById(R.id.gg_container));
    }
}
