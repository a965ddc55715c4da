/*
 * An s2s partner "gg" is served with title, an empty description, icon, image, redirect and
 * trackers. The SDK must download the partner images and render each unit's PNG from its JSON
 * template of layers. showUII then either opens GGS2SActivity or starts a VIEW intent. Native
 * graphics mode lets the tests draw and read back real pixels. init() serves the assets and
 * campaign c7_v1 for units u1 and u2, then inits.
 */
package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.greedygame.android.SdkTestSupport.decode;
import static com.greedygame.android.SdkTestSupport.png;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;
import com.greedygame.android.standin.StandInAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * S2S fill: native asset images cached, unit images rendered from templates, S2S UII.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S2SMediationTest {
    private static final String CDN = SdkTestSupport.CDN;
    private StandInAdServer server;
    private final SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();

    @Before
    public void setUp() throws Exception {
        server = new StandInAdServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The layer is a size-by-size square at (x, y); placement and extra are spliced raw, so each
     * is empty or starts with a comma.
     */
    private static String layer(String type, String path, int x, int y, int size, String placement, String extra) {
        return "{\"type\":\"" + type + "\",\"path\":\"" + path + "\",\"placement\":{\"position\":{\"x\":" + x + ",\"y\":" + y
                + ",\"width\":" + size + ",\"height\":" + size + "}" + placement + "}" + extra + "}";
    }

    /**
     * Inits a game with units u1 and u2 whose templates t1/t2 are served, against an s2s campaign.
     */
    private GreedyGameImpl init(boolean serveImage, String redirect, String t1, String t2) throws Exception {
        // Leaving image.png unserved makes the partner image download fail.
        if (serveImage) {
            server.serve(CDN + "image.png", png(40, 20, Color.BLUE));
        }
        server.serve(CDN + "icon.png", png(8, 8, Color.RED));
        server.serve(CDN + "t1.json", t1.getBytes());
        server.serve(CDN + "t2.json", t2.getBytes());
        String units = SdkTestSupport.unit(server, "native", "u1", ",\"template_url\":\"" + CDN + "t1.json\"") + ","
                + SdkTestSupport.unit(server, "native", "u2", ",\"template_url\":\"" + CDN + "t2.json\"");
        server.setCampaign("{\"campaign_id\":\"c7_v1\",\"session_id\":\"s1\",\"wait_time\":3000,\"units\":[" + units
                + "],\"partner\":{\"name\":\"gg\",\"type\":\"s2s\",\"config\":{\"title\":\"Big Sale\",\"desc\":\"\",\"cta\":\"Buy\","
                + "\"icon\":\"" + CDN + "icon.png\",\"image\":\"" + CDN + "image.png\",\"redirect\":\"" + redirect + "\","
                + "\"tracking\":{\"impression\":[\"" + CDN + "imp\"],\"click\":[\"" + CDN + "click\"]}}}}");
        return SdkTestSupport.init(SdkTestSupport.activity(), new AdOptions().addAdUnit("u1").addAdUnit("u2"), recorder);
    }

    /**
     * One 30x20 template with a single text layer bound to the title serves both units.
     */
    private GreedyGameImpl initAvailable(String redirect) throws Exception {
        String template = "{\"width\":30,\"height\":20,\"layers\":[" + layer("text", "title", 0, 0, 20, "", "") + "]}";
        GreedyGameImpl agent = init(true, redirect, template, template);
        assertTrue(SdkTestSupport.awaitEvent(recorder, "available"));
        return agent;
    }
    @Test
    public void twoUnitsRenderedFromTemplatesEndAvailable() throws Exception {
        // u1: the icon fitted into the padded box at the top left of its position.
        String t1 = "{\"width\":60,\"height\":40,\"layers\":[" + layer("image", "icon", 10, 10, 20,
                ",\"alignment\":{\"x\":\"left\",\"y\":\"top\"},\"padding\":{\"left\":2,\"top\":2,\"right\":8,\"bottom\":8}", "") + "]}";
        // u2: the empty description fails, so its fallback, the icon layer 1, is drawn instead.
        String t2 = "{\"width\":50,\"height\":30,\"layers\":[" + layer("text", "desc", 0, 0, 10, "", ",\"fallback_id\":1")
                + "," + layer("image", "icon", 30, 10, 20, "", "") + "]}";
        GreedyGameImpl agent = init(true, "https://shop.ads.example/", t1, t2);

        assertTrue(SdkTestSupport.awaitEvent(recorder, "available:c7_v1"));
        Bitmap u1 = decode(agent.getPath("u1"));
        // The rendered file lives under greedygame/<campaign id>/<unit id>.png.
        assertTrue(agent.getPath("u1").endsWith("/greedygame/c7_v1/u1.png"));
        assertEquals(60, u1.getWidth());
        assertEquals(40, u1.getHeight());
        // The 20-square at (10,10) loses padding 2 left and top and 8 right and bottom, leaving x
        // and y 12 to 21. The icon fills that box, so (13,13) and (21,21) are red, while (11,11)
        // and (23,23) stay transparent.
        assertEquals(Color.RED, u1.getPixel(13, 13));
        assertEquals(Color.RED, u1.getPixel(21, 21));
        assertEquals(0, u1.getPixel(11, 11));
        assertEquals(0, u1.getPixel(23, 23));
        Bitmap u2 = decode(agent.getPath("u2"));
        assertEquals(50, u2.getWidth());
        assertEquals(30, u2.getHeight());
        // The icon square at (30,10) covers x 30 to 49 and y 10 to 29, so (40,20) is red; (25,20)
        // lies outside every layer and stays 0.
        assertEquals(Color.RED, u2.getPixel(40, 20));
        assertEquals(0, u2.getPixel(25, 20));
    }

    @Test
    public void nativeImageThatFailsToDownloadEndsUnavailable() throws Exception {
        String template = "{\"width\":30,\"height\":20,\"layers\":[]}";
        init(false, "https://shop.ads.example/", template, template);

        assertTrue(SdkTestSupport.awaitEvent(recorder, "unavailable"));
        // An unavailable outcome with no available event at all, plus a gg_failed signal.
        assertFalse(recorder.has("available"));
        assertTrue(SdkTestSupport.idleUntil(() -> !server.getSignals("gg_failed").isEmpty()));
    }

    @Test
    public void internalRedirectOpensS2SActivityThatReportsItsImpressionAndWhoseTapRedirects() throws Exception {
        GreedyGameImpl agent = initAvailable("https://shop.ads.example/buy");

        agent.showUII("u1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GGS2SActivity.class.getName(), intent.getComponent().getClassName());
        // The started activity is built from that intent, as the system would.
        GGS2SActivity activity = Robolectric.buildActivity(GGS2SActivity.class, intent).setup().get();
        assertEquals("Big Sale", ((TextView) activity.findViewById(R.id.native_title)).getText().toString());
        // Showing the activity hits the impression tracker once and posts one gg_impression
        // signal.
        assertTrue(SdkTestSupport.idleUntil(() -> server.getHits("/imp").size() == 1 && server.getSignals("gg_impression").size() == 1));

        activity.findViewById(R.id.gg_container).performClick();
        // Tapping the container starts a VIEW on the https redirect and reports both the click
        // signal and the click tracker.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.ads.example/buy", view.getDataString());
        assertTrue(SdkTestSupport.idleUntil(() -> !server.getSignals("uii_click").isEmpty() && !server.getHits("/click").isEmpty()));
    }

    @Test
    public void externalRedirectStartsViewWithUiiClick() throws Exception {
        GreedyGameImpl agent = initAvailable("market://details?id=shop");

        agent.showUII("u1");
        // With the market redirect, showUII starts the VIEW intent directly, with no activity in
        // between.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=shop", view.getDataString());
        assertTrue(SdkTestSupport.idleUntil(() -> !server.getSignals("uii_click").isEmpty()));
    }
}
