/*
 * Tests float units. showFloat adds an image of the unit's creative to an activity's content view.
 * Tapping it opens the unit's web UII, and removeFloat or removeAllFloat take views away. A native
 * unit or an agent that was never inited adds nothing. setUp serves a campaign with floats f1 and
 * f2 and native n1. f1 gets a web frame and a real 3x5 PNG, so the bitmap shown can be measured.
 */
package com.greedygame.android;

import static com.greedygame.android.SdkTestSupport.CDN;
import static com.greedygame.android.SdkTestSupport.activity;
import static com.greedygame.android.SdkTestSupport.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.standin.StandInAdServer;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FloatUnitTest {
    /**
     * Shared by every agent a test creates, so each asks for the same three units.
     */
    private final AdOptions mOptions = new AdOptions().addAdUnit("f1").addAdUnit("f2").addAdUnit("n1");
    private StandInAdServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new StandInAdServer();
        // Spliced into f1's data only; f2 gets no frame.
        String frame = ",\"frame\":{\"type\":\"web\",\"url\":\"https://uii.ads.example/f1.html\"}";
        mServer.setCampaign("{\"campaign_id\":\"c1\",\"session_id\":\"s1\",\"impression_trackers\":[\"" + CDN
                + "imp\"],\"units\":[" + unit(mServer, "float", "f1", frame) + "," + unit(mServer, "float", "f2", "")
                + "," + unit(mServer, "native", "n1", "") + "]}");
        // f1's creative is a real 3x5 image
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registered after unit() served placeholder bytes at this URL; the 3x5 assertions show
        // this PNG is what f1 receives.
        mServer.serve(CDN + "f1.png", png.toByteArray());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private GreedyGameImpl init(Activity activity) {
        SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();
        GreedyGameImpl agent = SdkTestSupport.init(activity, mOptions, recorder);
        assertTrue(SdkTestSupport.awaitEvent(recorder, "available"));
        return agent;
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void showFloatAddsOneViewWithTheUnitImageAndRecordsTheImpression() {
        Activity activity = activity();
        GreedyGameImpl agent = init(activity);

        agent.showFloat(activity, "f1");
        // The second call for the same unit adds no second view.
        agent.showFloat(activity, "f1");

        assertEquals(1, content(activity).getChildCount());
        Bitmap shown = ((BitmapDrawable) ((ImageView) content(activity).getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(3, shown.getWidth());
        assertEquals(5, shown.getHeight());
        // One impression signal and one tracker hit, despite the two calls.
        assertTrue(SdkTestSupport.idleUntil(() -> mServer.getSignals("gg_unit_impression").size() == 1
                && mServer.getHits("/imp").size() == 1));
    }

    @Test
    public void tapOnTheFloatOpensTheUnitsUii() {
        Activity activity = activity();
        GreedyGameImpl agent = init(activity);
        agent.showFloat(activity, "f1");

        content(activity).getChildAt(0).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent names the web activity and passes the unit id as the extra "id".
        assertEquals(GGWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("f1", started.getStringExtra("id"));
    }

    @Test
    public void removeFloatAndRemoveAllTakeViewsAwayAndADestroyedActivityDropsThem() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        GreedyGameImpl agent = init(first.get());
        agent.showFloat(first.get(), "f1");
        // Destroying the activity that showed f1 must not stop f1 from being shown again below.
        first.pause().stop().destroy();
        Activity activity = activity();

        agent.showFloat(activity, "f1");
        agent.showFloat(activity, "f2");
        assertEquals(2, content(activity).getChildCount());
        // Removes only f1's view, leaving f2's.
        agent.removeFloat("f1");

        assertEquals(1, content(activity).getChildCount());
        agent.removeAllFloat();
        assertEquals(0, content(activity).getChildCount());
    }

    @Test
    public void showFloatOfANativeUnitOrBeforeInitAddsNone() {
        Activity activity = activity();
        // An agent that was never inited adds no float, and neither does the inited one for the
        // native unit n1.
        new GreedyGameImpl(activity, mOptions).showFloat(activity, "f1");
        init(activity).showFloat(activity, "n1");

        assertEquals(0, content(activity).getChildCount());
    }
}
