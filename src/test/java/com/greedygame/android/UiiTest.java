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
    private static final String PAGE = "https://page.ads.example/p";
    private StandInAdServer server;
    private GreedyGameImpl agent;

    @Before
    public void setUp() throws Exception {
        server = new StandInAdServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start(String type, String url) throws Exception {
        server.setCampaign("{\"campaign_id\":\"c1_v1\",\"units\":[" + SdkTestSupport.unit(server, "float", "u1",
                ",\"frame\":{\"type\":\"" + type + "\",\"url\":\"" + url + "\"}") + "]}");
        SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();
        agent = SdkTestSupport.init(SdkTestSupport.activity(), new AdOptions().addAdUnit("u1"), recorder);
        assertTrue(SdkTestSupport.awaitEvent(recorder, "available"));
    }

    private Intent showUII() {
        agent.showUII("u1");
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private boolean posted(String status) {
        return SdkTestSupport.idleUntil(() -> !server.getSignals(status).isEmpty());
    }

    private UiiWebView webView() {
        return UiiManager.getInstance().getEngagementWebView("u1",
                CampaignManager.getInstance().getAsset("u1").getUnitData().getFrameConfiguration());
    }

    @Test
    public void webUnitIsPreloadedWithMacrosAndShowUiiOpensIt() throws Exception {
        start("web", PAGE + "?c={campaign_id}#top");
        UiiWebView webView = webView();
        assertEquals(PAGE + "?c=c1_v1#top", shadowOf(webView).getLastLoadedUrl());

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
        ActivityController<GGWebActivity> controller = Robolectric.buildActivity(GGWebActivity.class, intent).setup();
        GGWebActivity activity = controller.get();
        assertSame(webView(), activity.mContainer.getChildAt(0));
        assertTrue(posted("uii_open"));

        activity.mUiiFrame.performClick();
        assertFalse(activity.isFinishing());
        activity.mClose.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(posted("uii_close"));
        controller.destroy();
        assertNull(webView().getParent());

        // Shown again, with a style that lets a tap outside close it.
        intent.putExtra("frames", new FrameConfiguration(new JSONObject("{\"url\":\"" + PAGE + "\",\"style\":{\"outside_close\":true}}")));
        activity = Robolectric.buildActivity(GGWebActivity.class, intent).setup().get();
        activity.mUiiFrame.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageReportsImpressionAndClosesItsWindow() throws Exception {
        start("web", PAGE);
        GGWebActivity activity = Robolectric.buildActivity(GGWebActivity.class, showUII()).setup().get();
        UiiWebView.Bridge bridge = (UiiWebView.Bridge) shadowOf(webView()).getJavascriptInterface(UiiWebView.JS_BRIDGE);

        bridge.impression();
        assertTrue(posted("gg_unit_impression"));
        bridge.close();
        assertTrue(SdkTestSupport.idleUntil(activity::isFinishing));
    }

    @Test
    public void externalUrlRedirectsWithUiiClick() throws Exception {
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
        assertNull(showUII());
    }
}
