package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.core.reporting.crash.CrashReporterService;
import com.greedygame.android.standin.StandInAdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// By name: the crash reporter is static and stays once an init enables it, so "off" runs first.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CrashTest {
    private static final String CRASH = "/v1.6/signals/sdk/crash";
    private StandInAdServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInAdServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * isCrashEnabled is a public field set after construction; only u1 is added as a unit.
     */
    private static AdOptions options(boolean isCrashEnabled) {
        AdOptions adOptions = new AdOptions().addAdUnit("u1");
        adOptions.isCrashEnabled = isCrashEnabled;
        return adOptions;
    }

    private static GreedyGameImpl init(boolean isCrashEnabled) {
        SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();
        GreedyGameImpl agent = SdkTestSupport.init(SdkTestSupport.activity(), options(isCrashEnabled), recorder);
        assertTrue(SdkTestSupport.awaitEvent(recorder, "unavailable"));
        return agent;
    }

    private static Intent started() {
        // Pops the next service start Robolectric recorded, or null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /**
     * Hands the intents to one CrashReporterService, as the system would, and waits for the posts.
     */
    private void run(int posts, Intent... intents) {
        CrashReporterService service = Robolectric.buildService(CrashReporterService.class).create().get();
        for (int i = 0; i < intents.length; i++) {
            // Start ids count from 1, one per intent, as the system assigns them.
            service.onStartCommand(intents[i], 0, i + 1);
        }
        assertTrue(SdkTestSupport.idleUntil(() -> server.getHits(CRASH).size() >= posts));
        // Waiting for at least the expected count and then requiring it exactly also catches extra
        // posts.
        assertEquals(posts, server.getHits(CRASH).size());
    }

    @Test
    public void crashReportingOffStartsNoService() {
        init(false).sendCrash(new RuntimeException(), false);
        assertNull(started());
    }

    @Test
    public void sendCrashPostsTheReportWithIdsInHeaders() throws Exception {
        GreedyGameImpl agent = init(true);
        // A second agent that was never inited, plus an empty string report, must queue nothing; a
        // null next service shows neither did.
        new GreedyGameImpl(SdkTestSupport.activity(), options(true)).sendCrash(new RuntimeException(), false);
        agent.sendCrash("", false);
        assertNull(started());

        agent.sendCrash(new IllegalStateException("boom"), false);
        agent.sendCrash("at Game.loop", true);
        // Two sendCrash calls give two queued intents, popped in order and posted.
        run(2, started(), started());
        for (StandInAdServer.Hit hit : server.getHits(CRASH)) {
            JSONObject body = hit.json();
            String trace = body.getString("stacktrace");
            boolean isThrowable = trace.startsWith("java.lang.IllegalStateException: boom");
            assertTrue(isThrowable || trace.equals("at Game.loop"));
            // The throwable report carries non_fatal true and the string report false.
            assertEquals(isThrowable, body.getBoolean("non_fatal"));
            assertTrue(body.getLong("crash_ts") > 0);
            assertEquals("example-game", hit.headers.get("game_id"));
            // Ids travel only as headers; none of them may appear in the JSON body.
            for (String key : new String[]{"ai5", "session_id", "sdkv", "sdkn", "game_id"}) {
                assertTrue(hit.headers.containsKey(key));
                assertFalse(body.has(key));
            }
        }
    }

    @Test
    public void serviceDropsErrorInfoThatIsNotJson() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashReporterService.class);
        // The valid report after it shows the service got past the first one.
        run(1, intent.putExtra("error_info", "not json"), new Intent(intent).putExtra("error_info", "{}"));
        assertEquals("{}", server.getHits(CRASH).get(0).body);
    }
}
