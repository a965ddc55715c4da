/*
 * Supplies the facebook specifics to the shared partner mediation cases: the partner key "fan",
 * the GGFacebookActivity window, and the failure text expected when no ad is served.
 */
package com.greedygame.android.mediation;

import com.facebook.ads.NativeAd;
import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.core.mediation.facebook.GGFacebookActivity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookMediationTest extends PartnerMediationCases {

    public FacebookMediationTest() {
        super("fan", GGFacebookActivity.class, "Facebook ad load failed-No fill");
    }

    @Override
    void enable(AdOptions adOptions, boolean enabled) {
        // Only the facebook flag of AdOptions is set, so the other partners keep their own
        // settings.
        adOptions.isFacebookEnabled = enabled;
    }

    @Override
    void handAd(String title, String iconUrl, String imageUrl) {
        // Only the title and the icon and image URLs vary between cases; the body and call to
        // action stay fixed.
        NativeAd.setNextAd("pl", title, "Body", "Install", iconUrl, imageUrl);
    }

    @Override
    void fireClickAndImpression() {
        NativeAd.fireClick();
        NativeAd.fireImpression();
    }
}
