package com.greedygame.android.mediation;

import static com.greedygame.android.SdkTestSupport.CDN;
import static com.greedygame.android.SdkTestSupport.idleUntil;
import static com.greedygame.android.SdkTestSupport.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.greedygame.android.R;
import com.greedygame.android.SdkTestSupport;
import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.standin.StandInAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The cases of an SDK partner's mediation, run by each partner's test against its stand-in.
 */
public abstract class PartnerMediationCases {
    /**
     * Events the agent reports; JUnit makes a new instance for each test, so every test starts
     * with an empty recorder.
     */
    private final SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();
    private final String mPartner;
    private final Class<? extends Activity> mWindow;
    private final String mNoFillReason;
    private StandInAdServer server;

    /**
     * partner is both the name in the campaign and the prefix of the expected "partner" value
     * "<partner>:sdk"; window is the activity class built from the started intent.
     */
    PartnerMediationCases(String partner, Class<? extends Activity> window, String noFillReason) {
        mPartner = partner;
        mWindow = window;
        mNoFillReason = noFillReason;
    }

    /**
     * Sets the partner's flag in AdOptions before init; with false, the campaign must be
     * unavailable with reason "Partner not enabled for Monetization".
     */
    abstract void enable(AdOptions adOptions, boolean enabled);

    /**
     * The ad the partner's next load of placement "pl" delivers.
     */
    abstract void handAd(String title, String iconUrl, String imageUrl);

    abstract void fireClickAndImpression();

    @Before
    public void startServer() throws Exception {
        server = new StandInAdServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Init with a campaign "m1" of the partner, type sdk, of unit u1 for placement "pl", until
     * available or unavailable. The unit's template draws the ad's image over it; the unit may
     * have a web frame too.
     */
    private GreedyGameImpl init(boolean enabled, boolean webFrame) throws Exception {
        // The single image layer covers the whole 8×8 template, so pixel (4, 4) falls inside the
        // drawn ad image.
        server.serve(CDN + "t.json", ("{\"width\":8,\"height\":8,\"layers\":[{\"type\":\"image\",\"path\":\"image\","
                + "\"placement\":{\"position\":{\"x\":0,\"y\":0,\"width\":8,\"height\":8}}}]}").getBytes());
        server.setCampaign("{\"campaign_id\":\"m1\",\"session_id\":\"s1\",\"units\":["
                + SdkTestSupport.unit(server, "float", "u1", ",\"template_url\":\"" + CDN + "t.json\""
                        + (webFrame ? ",\"frame\":{\"type\":\"web\",\"url\":\"https://page.ads.example/p\"}" : ""))
                + "],\"partner\":{\"name\":\"" + mPartner + "\",\"type\":\"sdk\",\"config\":{\"app_id\":\"a\",\"placement_id\":\"pl\"}}}");
        AdOptions adOptions = new AdOptions().addAdUnit("u1");
        enable(adOptions, enabled);
        GreedyGameImpl agent = SdkTestSupport.init(SdkTestSupport.activity(), adOptions, recorder);
        // Waits for either outcome, so the success and failure cases can share init and assert
        // afterwards which one came.
        assertTrue(idleUntil(() -> recorder.has("available") || recorder.has("unavailable")));
        return agent;
    }

    private void assertUnavailableFor(String reason) {
        assertTrue(recorder.has("unavailable"));
        // Exactly one campaign_unavailable signal is expected, and its reason must match the
        // partner's text.
        assertTrue(idleUntil(() -> server.getSignals("campaign_unavailable").size() == 1));
        assertEquals(reason, server.getSignals("campaign_unavailable").get(0).optString("reason"));
    }

    @Test
    public void handedAdIsAvailableShownInOneWindowAndRelaysTapsClickAndImpression() throws Exception {
        // The icon is red and the cover image blue, so a blue pixel later proves the cover image,
        // not the icon, fills the layer.
        server.serve(CDN + "i.png", png(4, 4, Color.RED));
        server.serve(CDN + "image.png", png(4, 4, Color.BLUE));
        handAd("Ad title", CDN + "i.png", CDN + "image.png");
        GreedyGameImpl agent = init(true, true);
        assertTrue(recorder.has("available:m1"));
        assertEquals(Color.BLUE, SdkTestSupport.decode(agent.getPath("u1")).getPixel(4, 4));

        agent.showUII("u1");
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent = application.getNextStartedActivity();
        // Only the partner's window may start; a second intent would mean the unit's web frame
        // opened its own window as well.
        assertNull(application.getNextStartedActivity());
        Activity activity = Robolectric.buildActivity(mWindow, intent).setup().get();
        assertEquals("Ad title", ((TextView) activity.findViewById(R.id.native_title)).getText().toString());
        // The container tap should post uii_click, while the partner hooks should post gg_clicked
        // and gg_impression; the poll requires exactly one of each.
        activity.findViewById(R.id.gg_container).performClick();
        fireClickAndImpression();
        assertTrue(idleUntil(() -> server.getSignals("uii_click").size() == 1
                && server.getSignals("gg_clicked").size() == 1 && server.getSignals("gg_impression").size() == 1));
        assertEquals(mPartner + ":sdk", server.getSignals("uii_click").get(0).optString("partner"));
    }

    @Test
    public void defaultNoFillIsUnavailableAndATapOpensNothing() throws Exception {
        GreedyGameImpl agent = init(true, false);
        assertUnavailableFor(mNoFillReason);

        agent.showUII("u1");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Lets pending work finish, so that a late unit_click would still appear before the check.
        SdkTestSupport.settle();
        assertTrue(server.getSignals("unit_click").isEmpty());
    }

    @Test
    public void partnerNotEnabledIsUnavailable() throws Exception {
        init(false, false);
        assertUnavailableFor("Partner not enabled for Monetization");
    }
}
