package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.UiiManager;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.campaign.uii.web.UiiWebView;
import com.greedygame.android.core.campaign.units.FrameConfiguration;
import com.greedygame.android.standin.StandInAdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UiiTest {
    /**
     * Base page of the frames; tests append "2", "/gone" or a query to it to make the other URLs
     * they need.
     */
    private static final String PAGE = "https://page.ads.example/p";
    private StandInAdServer server;
    /**
     * Set only by start, so showUII and anything that uses the agent need start to run first.
     */
    private GreedyGameImpl agent;

    /**
     * A new server for each test, so one test's campaign and signals cannot leak into the next.
     */
    @Before
    public void setUp() throws Exception {
        server = new StandInAdServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A campaign with a unit per frame URL: u1, u2, ...
     */
    private void start(String type, String... urls) throws Exception {
        AdOptions adOptions = new AdOptions();
        StringBuilder units = new StringBuilder();
        // The index runs from 1 so unit "u" + i pairs with urls[i - 1]; two URLs give units u1 and
        // u2, joined by a comma, each with a frame of the given type.
        for (int i = 1; i <= urls.length; i++) {
            adOptions.addAdUnit("u" + i);
            units.append(i > 1 ? "," : "").append(SdkTestSupport.unit(server, "float", "u" + i,
                    ",\"frame\":{\"type\":\"" + type + "\",\"url\":\"" + urls[i - 1] + "\"}"));
        }
        // c1_v1 is the value the {campaign_id} macro must expand to in the preload test.
        server.setCampaign("{\"campaign_id\":\"c1_v1\",\"units\":[" + units + "]}");
        SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();
        agent = SdkTestSupport.init(SdkTestSupport.activity(), adOptions, recorder);
        // Fails the test at once if the campaign never becomes available, so the later steps
        // always run on a loaded campaign.
        assertTrue(SdkTestSupport.awaitEvent(recorder, "available"));
    }

    private Intent showUII() {
        agent.showUII("u1");
        // The intent of the next activity the application started, or null when showUII started
        // none, as for a video frame.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * True once the server has received at least one signal with this status, polled through
     * SdkTestSupport.idleUntil.
     */
    private boolean posted(String status) {
        return SdkTestSupport.idleUntil(() -> !server.getSignals(status).isEmpty());
    }

    private UiiWebView webView() {
        return webView("u1");
    }

    private UiiWebView webView(String unitId) {
        // The view is looked up by unit id together with that unit's frame configuration, taken
        // from its campaign asset.
        return UiiManager.getInstance().getEngagementWebView(unitId,
                CampaignManager.getInstance().getAsset(unitId).getUnitData().getFrameConfiguration());
    }

    @Test
    public void webUnitsArePreloadedWithMacrosEachInItsViewAndShowUiiOpensIt() throws Exception {
        // "{campaign_id}" becomes c1_v1 in both URLs, and the "#top" fragment is kept, giving PAGE
        // + "?c=c1_v1#top".
        start("web", PAGE + "?c={campaign_id}#top", PAGE + "2?c={campaign_id}");
        UiiWebView webView = webView();
        assertEquals(PAGE + "?c=c1_v1#top", shadowOf(webView).getLastLoadedUrl());
        assertEquals(PAGE + "2?c=c1_v1", shadowOf(webView("u2")).getLastLoadedUrl());

        // Finishing the page by hand should post uii_loaded, whose url_loaded is the URL passed
        // here rather than the one that was loaded.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        assertTrue(posted("uii_loaded"));
        assertEquals(PAGE, server.getSignals("uii_loaded").get(0).optString("url_loaded"));

        Intent intent = showUII();
        assertEquals(GGWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("u1", intent.getStringExtra("id"));
        assertTrue(posted("unit_click"));
    }

    @Test
    public void windowShowsWebViewClosesAndLetsItGo() throws Exception {
        start("web", PAGE);
        Intent intent = showUII();
        // setup() takes the window through create, start and resume, as a real launch would.
        ActivityController<GGWebActivity> controller = Robolectric.buildActivity(GGWebActivity.class, intent).setup();
        GGWebActivity activity = controller.get();
        // The window holds the very same preloaded instance, not a new view.
        assertSame(webView(), activity.mContainer.getChildAt(0));
        assertTrue(posted("uii_open"));
        // A second window while the first is open (a double tap) takes the view.
        ActivityController<GGWebActivity> second = Robolectric.buildActivity(GGWebActivity.class, intent).setup();
        assertSame(webView(), second.get().mContainer.getChildAt(0));
        second.destroy();

        // A tap on the frame alone must not close the window under the default style; only the
        // close button does.
        activity.mUiiFrame.performClick();
        assertFalse(activity.isFinishing());
        activity.mClose.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(posted("uii_close"));
        controller.destroy();
        // Once the window is destroyed, the view is detached from it, so a later window can attach
        // it again.
        assertNull(webView().getParent());

        // Shown again, with a style that lets a tap outside close it.
        intent.putExtra("frames", new FrameConfiguration(new JSONObject("{\"url\":\"" + PAGE + "\",\"style\":{\"outside_close\":true}}")));
        activity = Robolectric.buildActivity(GGWebActivity.class, intent).setup().get();
        activity.mUiiFrame.performClick();
        assertTrue(activity.isFinishing());

        // A frame no longer preloaded (the campaign changed) closes its window.
        intent.putExtra("frames", new FrameConfiguration(new JSONObject("{\"url\":\"" + PAGE + "/gone\"}")));
        assertTrue(Robolectric.buildActivity(GGWebActivity.class, intent).setup().get().isFinishing());

        // A window started without extras closes too, and a tap on its frame leaves it be.
        activity = Robolectric.buildActivity(GGWebActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // Must not throw, even though the window has already finished without a frame.
        activity.mUiiFrame.performClick();
    }

    @Test
    public void pageReportsImpressionAndClosesItsWindow() throws Exception {
        start("web", PAGE);
        GGWebActivity activity = Robolectric.buildActivity(GGWebActivity.class, showUII()).setup().get();
        // The object the page's script reaches under UiiWebView.JS_BRIDGE; calling it here stands
        // in for the page's own calls.
        UiiWebView.Bridge bridge = (UiiWebView.Bridge) shadowOf(webView()).getJavascriptInterface(UiiWebView.JS_BRIDGE);

        bridge.impression();
        assertTrue(posted("gg_unit_impression"));
        bridge.close();
        // The bridge's close reaches the window asynchronously, so the test polls instead of
        // checking once.
        assertTrue(SdkTestSupport.idleUntil(activity::isFinishing));
    }

    @Test
    public void externalUrlRedirectsWithUiiClick() throws Exception {
        // A market: URL is opened with ACTION_VIEW and reported as uii_click instead of
        // unit_click.
        start("web", "market://details?id=x");
        Intent intent = showUII();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=x", intent.getDataString());
        assertTrue(posted("uii_click"));
        assertTrue(server.getSignals("unit_click").isEmpty());
    }

    @Test
    public void videoFrameOpensNothing() throws Exception {
        start("video", PAGE);
        // A video frame starts no activity at all.
        assertNull(showUII());
    }
}
