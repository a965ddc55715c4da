package com.greedygame.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.commons.utilities.ResourceUtils;
import com.greedygame.android.standin.StandInAdServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CampaignFlowTest {
    /**
     * Its path "/imp" is what hits("/imp") counts.
     */
    private static final String TRACKER = "https://trk.ads.example/imp";

    private StandInAdServer server;
    private final SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();
    private GreedyGameImpl agent;
    /**
     * Mutable so a test can serve a later revision; campaign() reads it on each call.
     */
    private String campaignId = "c1_v2";

    @Before
    public void setUp() throws Exception {
        server = new StandInAdServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each campaign has a session of its own, so a download still running from an earlier test
     * can't answer for it. Each names its partner basic with no config, as a direct campaign may.
     */
    private void campaign(String... units) {
        server.setCampaign("{\"campaign_id\":\"" + campaignId + "\",\"session_id\":\"s" + System.nanoTime() + "\",\"units\":[" + String.join(",", units)
                + "],\"impression_trackers\":[\"" + TRACKER + "\"],\"partner\":{\"name\":\"basic\"}}");
    }

    private GreedyGameImpl start(String event) {
        return start(SdkTestSupport.activity(), event);
    }

    private GreedyGameImpl start(Activity game, String event) {
        agent = SdkTestSupport.init(game, new AdOptions().addAdUnit("u1").addAdUnit("u2"), recorder);
        assertTrue(SdkTestSupport.awaitEvent(recorder, event));
        return agent;
    }

    private int hits(String path) {
        return server.getHits(path).size();
    }

    @Test
    public void initMakesTheCampaignAvailableWithAFilePerUnit() throws Exception {
        campaign(SdkTestSupport.unit(server, "float", "u1", ""), SdkTestSupport.unit(server, "native", "u2", ""));
        // An agent that was never inited reports an empty SDK version; after init it reports
        // "1.0.0".
        assertEquals("", new GreedyGameImpl(SdkTestSupport.activity(), new AdOptions()).getSDKVersion());

        start("available");

        // The whole list must match, so no event may come before found or between these three.
        assertEquals(Arrays.asList("found", "proceed", "available:c1_v2"), recorder.events);
        assertTrue(agent.isCampaignAvailable());
        assertEquals("1.0.0", agent.getSDKVersion());
        assertTrue(new File(agent.getPath("u1")).isFile());
        assertTrue(new File(agent.getPath("u2")).isFile());
        // A unit the campaign lacks gives an empty path, not an error.
        assertEquals("", agent.getPath("unknown"));
        assertTrue(SdkTestSupport.idleUntil(() -> server.getSignals("campaign_available").size() == 1));
    }

    @Test
    public void theDebugWindowListsTheStepsOverTheGameOnlyWithDebugOn() throws Exception {
        // The game profile id names the log tag "GG_<id>", and the debug window appears only when
        // that tag is loggable at DEBUG.
        String gameId = ResourceUtils.getGameProfileId(RuntimeEnvironment.getApplication());
        campaign(SdkTestSupport.unit(server, "float", "u1", ""));
        ShadowLog.setLoggable("GG_" + gameId, Log.DEBUG);
        Activity game = SdkTestSupport.activity();
        ViewGroup content = game.findViewById(android.R.id.content);

        start(game, "found");

        assertEquals(1, content.getChildCount());
        TextView window = (TextView) content.getChildAt(0);
        // The window is the single child added to the content view; its text is polled because it
        // fills in while the looper runs.
        assertTrue(SdkTestSupport.idleUntil(() -> window.getText().toString().startsWith(gameId + "\nCampaign Found: c1_v2")));

        // At INFO the same start on a fresh activity adds no view.
        ShadowLog.setLoggable("GG_" + gameId, Log.INFO);
        Activity quiet = SdkTestSupport.activity();
        start(quiet, "found");
        assertEquals(0, ((ViewGroup) quiet.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void aCreativeThatFailsToDownloadMakesTheCampaignUnavailable() throws Exception {
        // u2's creative URL is never served, so its download fails while u1's succeeds.
        campaign(SdkTestSupport.unit(server, "float", "u1", ""),
                "{\"type\":\"native\",\"data\":{\"unit_id\":\"u2\",\"creative_url\":\"" + SdkTestSupport.CDN + "missing.png\"}}");

        start("unavailable");

        assertFalse(agent.isCampaignAvailable());
        assertTrue(SdkTestSupport.idleUntil(() -> hits("/u1.png") == 1));
        assertTrue(SdkTestSupport.idleUntil(() -> server.getSignals("campaign_unavailable").size() == 1));
        JSONObject signal = server.getSignals("campaign_unavailable").get(0);
        // The unavailable signal names the failed unit and the campaign.
        assertEquals("u2", signal.optString("unit_id"));
        assertEquals("c1_v2", signal.optString("campaign_id"));
    }

    @Test
    public void aResponseWithoutCampaignIdIsUnavailable() {
        // Without campaign_id the response ends unavailable, and getPath then yields "".
        server.setCampaign("{\"session_id\":\"s1\"}");

        start("unavailable");

        assertEquals("", agent.getPath("u1"));
    }

    @Test
    public void theFirstPathFiresTheImpressionTrackersOnce() throws Exception {
        campaign(SdkTestSupport.unit(server, "float", "u1", ""), SdkTestSupport.unit(server, "native", "u2", ""));
        start("available");

        // Two getPath calls on two units still produce one tracker hit and one unit impression
        // signal.
        agent.getPath("u1");
        agent.getPath("u2");

        assertTrue(SdkTestSupport.idleUntil(() -> hits("/imp") == 1 && server.getSignals("gg_unit_impression").size() == 1));
        // settle() gives a second tracker hit time to arrive before the count is checked again.
        SdkTestSupport.settle();
        assertEquals(1, hits("/imp"));
    }

    @Test
    public void refreshWaitsForTheImpressionAndASecondInitRefreshes() throws Exception {
        campaign(SdkTestSupport.unit(server, "float", "u1", ""));
        start("available");

        // Neither the refresh nor a repeated init fetches anew before the impression, so the init
        // endpoint is still hit once.
        agent.startEventRefresh();
        agent.init();
        SdkTestSupport.settle();
        assertEquals(1, hits("/v1.6/init"));

        // getPath here also fires the impression, which lets the init below fetch.
        File oldFolder = new File(agent.getPath("u1")).getParentFile();
        // The next revision reuses u1's creative URL and adds u2.
        campaignId = "c1_v3";
        campaign(SdkTestSupport.unit(server, "float", "u1", ""), SdkTestSupport.unit(server, "native", "u2", ""));
        agent.init();

        assertTrue(SdkTestSupport.idleUntil(() -> hits("/v1.6/init") == 2));
        // Six events: found, proceed, available for c1_v2, then the same three for c1_v3.
        assertTrue(SdkTestSupport.idleUntil(() -> recorder.events.size() == 6));
        assertEquals("available:c1_v3", recorder.events.get(5));
        // u1's file holds the bytes unit() serves, {1, 2, 3}, from the reused URL.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(agent.getPath("u1")).toPath()));
        assertTrue(SdkTestSupport.idleUntil(() -> !oldFolder.exists()));
        // Each campaign's proceed wait quits the thread of the one before.
        assertTrue(SdkTestSupport.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("WaiterThread")).count() == 1));
    }

    @Test
    public void aCampaignStuckWithoutFilesIsRecoveredByRefresh() throws Exception {
        campaign(SdkTestSupport.unit(server, "float", "u1", ""));
        start("available");
        String path = agent.getPath("u1");
        recorder.events.clear();
        // The getPath above fired the impression, so this refresh fetches and "{}" makes it
        // unavailable.
        server.setCampaign("{}");
        agent.startEventRefresh();
        assertTrue(SdkTestSupport.awaitEvent(recorder, "unavailable"));
        campaign(SdkTestSupport.unit(server, "float", "u1", ""));
        agent.startEventRefresh();
        assertTrue(SdkTestSupport.awaitEvent(recorder, "available"));
        // Deleting the file leaves a campaign that reports available but whose creative is gone.
        assertTrue(new File(path).delete());
        int before = hits("/v1.6/init");

        // getPath gives "" for the missing file, and the refresh after it fetches once more.
        assertEquals("", agent.getPath("u1"));
        agent.startEventRefresh();

        assertTrue(SdkTestSupport.idleUntil(() -> hits("/v1.6/init") == before + 1));
        // Events were cleared before, so a later available:c1_v2 than the first shows the recovery
        // refetched the same campaign.
        assertTrue(SdkTestSupport.idleUntil(() -> recorder.events.lastIndexOf("available:c1_v2") > recorder.events.indexOf("available:c1_v2")));
    }
}
