package com.greedygame.android.mediation;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.core.mediation.mopub.GGMoPubActivity;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoPubMediationTest extends PartnerMediationCases {

    public MoPubMediationTest() {
        super("mopub", GGMoPubActivity.class, "MoPub ad load failed-NETWORK_NO_FILL");
    }

    @Override
    void enable(AdOptions adOptions, boolean enabled) {
        adOptions.isMopubEnabled = enabled;
    }

    @Override
    void handAd(String title, String iconUrl, String imageUrl) {
        MoPubNative.setNextAd("pl", title, "Body", "Install", iconUrl, imageUrl);
    }

    @Override
    void fireClickAndImpression() {
        // Both events are fired after the window is set up, so the counts checked afterwards
        // include them.
        NativeAd.fireClick();
        NativeAd.fireImpression();
    }
}
