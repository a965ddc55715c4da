package com.greedygame.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.standin.StandInAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example game under Robolectric against the stand-in ad server and prints what
 * happened: mvn -B test -Dtest=ExampleGameRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        StandInAdServer server = new StandInAdServer();
        server.setCampaign("{\"campaign_id\":\"c1_v1\",\"session_id\":\"s1\",\"wait_time\":3000,"
                + "\"units\":["
                + "{\"type\":\"float\",\"data\":{\"unit_id\":\"unit-float\",\"creative_url\":\"https://cdn.ads.example/float.png\"}},"
                + "{\"type\":\"native\",\"data\":{\"unit_id\":\"unit-native\",\"creative_url\":\"https://cdn.ads.example/native.png\"}}]}");
        server.serve("https://cdn.ads.example/float.png", new byte[]{1, 2, 3});
        server.serve("https://cdn.ads.example/native.png", new byte[]{4, 5, 6});

        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // Polls at most 500 times with a 10 ms sleep each, about 5 s in all. Idling the main
        // looper delivers work posted there, while the sleep gives background work time to finish.
        // If no campaign arrives, the loop simply ends without failing.
        for (int i = 0; i < 500 && !CampaignManager.getInstance().hasCampaign(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (StandInAdServer.Hit hit : server.getHits()) {
            System.out.println("[ad server] " + hit.method + " " + hit.path + " " + hit.body);
        }
        server.stop();
    }
}
