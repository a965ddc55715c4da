package com.greedygame.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.standin.StandInAdServer;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * A game hosting the SDK against the stand-in ad server, for the tests.
 */
public final class SdkTestSupport {
    public static final String CDN = "https://cdn.ads.example/";

    /**
     * Records each campaign state as a word: found, proceed, available:<id>, unavailable,
     * error:<message>.
     */
    public static class Recorder implements CampaignStateListener {
        public final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onFound() {
            events.add("found");
        }

        @Override
        public void onProceed() {
            events.add("proceed");
        }

        @Override
        public void onAvailable(String campaignId) {
            events.add("available:" + campaignId);
        }

        @Override
        public void onUnavailable() {
            events.add("unavailable");
        }

        @Override
        public void onError(String error) {
            events.add("error:" + error);
        }

        public boolean has(String prefix) {
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A new agent for the activity with the listener set, then init.
     */
    public static GreedyGameImpl init(Activity activity, AdOptions adOptions, Recorder recorder) {
        GreedyGameImpl agent = new GreedyGameImpl(activity, adOptions);
        agent.setCampaignStateListener(recorder);
        agent.init();
        return agent;
    }

    /**
     * Runs the main looper until the condition holds, for 30 s at most, and tells whether it held.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        return idleUntil(condition, 3000);
    }

    /**
     * Runs the main looper for half a second, so that what should not happen has had the time to.
     */
    public static void settle() {
        idleUntil(() -> false, 50);
    }

    private static boolean idleUntil(BooleanSupplier condition, int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /**
     * Runs the main looper until the recorder hears an event that starts with the prefix.
     */
    public static boolean awaitEvent(Recorder recorder, String prefix) {
        return idleUntil(() -> recorder.has(prefix));
    }

    /**
     * A unit of the campaign JSON, with its creative served by the stand-in.
     */
    public static String unit(StandInAdServer server, String type, String unitId, String extraData) throws Exception {
        server.serve(CDN + unitId + ".png", new byte[]{1, 2, 3});
        return "{\"type\":\"" + type + "\",\"data\":{\"unit_id\":\"" + unitId + "\",\"creative_url\":\"" + CDN + unitId
                + ".png\"" + extraData + "}}";
    }

    /**
     * A PNG of one colour, for creatives and partner images (needs native graphics).
     */
    public static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap decode(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get(path));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private SdkTestSupport() {
    }
}
