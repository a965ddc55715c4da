package com.greedygame.android.core.mediation.mopub;

import com.mopub.nativeads.NativeAd;
import com.greedygame.android.R;
import com.greedygame.android.core.mediation.GGMediationActivity;

/**
 * Shows the mopub native ad: image, icon, title, text and call to action, with a close control.
 */
public class GGMoPubActivity extends GGMediationActivity {

    @Override
    public void renderLayout() {
        // With no ad view, or no mopub ad in it, no layout is set at all.
        if (mGGAdView == null || !(mGGAdView.getAdview() instanceof NativeAd)) {
            return;
        }
        NativeAd nativeAd = (NativeAd) mGGAdView.getAdview();
        renderNativeLayout(nativeAd.getTitle(), nativeAd.getText(), nativeAd.getCallToAction());
        nativeAd.prepare(findViewById(R.id.gg_container));
    }
}
