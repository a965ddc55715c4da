package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.beacons.BeaconManager;
import com.greedygame.android.standin.StandInAdServer;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {
    private static final String HIT = "/beacon";
    private final SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();
    private StandInAdServer server;
    private ActivityController<Activity> game;
    private GreedyGameImpl agent;

    @Before
    public void setUp() throws Exception {
        server = new StandInAdServer();
        game = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Beacon JSON is spliced in raw, so callers pass a comma-separated list of objects or an empty
     * string.
     */
    private String campaign(String beacons) throws Exception {
        return "{\"campaign_id\":\"c1\",\"units\":[" + SdkTestSupport.unit(server, "float", "u1", "")
                + "],\"beacons\":[" + beacons + "]}";
    }

    /**
     * Only repeat_count varies: every beacon here ticks every 1000 ms and hits one URL ending in
     * HIT.
     */
    private static String beacon(int repeatCount) {
        return "{\"tick\":1000,\"repeat_count\":" + repeatCount + ",\"url\":[\"https://t.ads.example" + HIT + "\"]}";
    }

    /**
     * Advances the clock, waits for the expected tracker hits and a little more for extra ones.
     */
    private int hits(long ms, int expected) throws Exception {
        // idleMainLooper moves the Robolectric clock, which runs due beacon ticks, but their
        // requests complete off the main thread, hence the polling wait.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        SdkTestSupport.idleUntil(() -> server.getHits(HIT).size() >= expected);
        // The extra 300 ms lets any unwanted hit arrive, so the result can exceed expected and
        // fail the caller's assertEquals.
        Thread.sleep(300);
        return server.getHits(HIT).size();
    }

    private void refresh(String campaign, String event) {
        server.setCampaign(campaign);
        // Clearing first makes awaitEvent see only the state produced by this refresh, not an
        // older "available".
        recorder.events.clear();
        agent.startEventRefresh();
        assertTrue(SdkTestSupport.awaitEvent(recorder, event));
    }

    @Test
    public void beaconHitsItsUrlEachTickThenStopsAndOneWithoutUrlsIsDropped() throws Exception {
        // The second beacon has a tick but no url array.
        server.setCampaign(campaign(beacon(1) + ",{\"tick\":1000}"));
        agent = SdkTestSupport.init(game.get(), new AdOptions().addAdUnit("u1"), recorder);
        assertTrue(SdkTestSupport.awaitEvent(recorder, "available"));

        // With repeat_count 1, the test expects one hit at 1000 ms, a second at 2000 ms, and none
        // in the following 3000 ms.
        assertEquals(1, hits(1000, 1));
        assertEquals(2, hits(1000, 2));
        assertEquals(2, hits(3000, 2));
        // Reads, by reflection, the active beacon set of the BeaconManager held by the
        // CampaignManager singleton; a size of 1 shows the url-less beacon was never added.
        Field listener = CampaignManager.class.getDeclaredField("mBeaconListener");
        Field beacons = BeaconManager.class.getDeclaredField("mActiveBeacons");
        listener.setAccessible(true);
        beacons.setAccessible(true);
        assertEquals(1, ((Set<?>) beacons.get(listener.get(CampaignManager.getInstance()))).size());
    }

    @Test
    public void unavailableStopsBeaconsAndLaterBeaconsHoldWhileTheGameIsPaused() throws Exception {
        server.setCampaign(campaign(beacon(5)));
        agent = SdkTestSupport.init(game.get(), new AdOptions().addAdUnit("u1"), recorder);
        assertTrue(SdkTestSupport.awaitEvent(recorder, "available"));
        assertEquals(1, hits(1000, 1));

        agent.getPath("u1"); // fires the impression, so a refresh is allowed
        // "{}" has no campaign_id, so the refresh reports unavailable.
        refresh("{}", "unavailable");
        // repeat_count 5 would still be hitting after 3000 ms, so a count of 1 shows that
        // unavailable stopped the beacon.
        assertEquals(1, hits(3000, 1));

        // The failed campaign had no beacons; the next ones must still pause with the game.
        refresh(campaign(beacon(1)), "available");
        // Pausing 500 ms into the 1000 ms tick: no hit arrives during 3000 ms paused, yet 900 ms
        // after resume is enough (500 + 900 > 1000), so paused time is not counted.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        game.pause();
        assertEquals(1, hits(3000, 1));
        game.resume();
        assertEquals(2, hits(900, 2));
    }
}
