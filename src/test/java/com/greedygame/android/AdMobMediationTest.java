/*
 * Robolectric tests of the AdMob mediation path: each test stages a template, images and a
 * campaign on a local server, queues an ad on AdLoader, inits the SDK and watches the events the
 * recorder gets and the signals the server receives. availableThenUii checks that unit u1 is
 * composed from the red image at x 0 and the blue icon at x 8, then opens the GGAdMobActivity
 * window. The other tests cover the content and app-install layouts, a c override returning an
 * empty list, a failed load, AdMob switched off and missing Play services. Every test gets a fresh
 * server and a reset AdLoader, and the server is stopped afterwards.
 */
package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.core.helper.play.PlayHelper;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.standin.StandInAdServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * AdMob mediation through the stand-in of the Google Mobile Ads SDK.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdMobMediationTest {
    private static final String IMAGE = SdkTestSupport.CDN + "ad.png";
    private static final String ICON = SdkTestSupport.CDN + "icon.png";
    private StandInAdServer server;
    /**
     * awaitEvent is asked for strings such as available:c9_v1 and unavailable from what this
     * recorder collects.
     */
    private final SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();

    @Before
    public void setUp() throws Exception {
        server = new StandInAdServer();
        // AdLoader keeps the queued ad and the last ad unit id in static state, so it is cleared
        // before each test.
        AdLoader.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * JSON of one image layer drawing the named asset into an 8 by 8 box at (x, 0); x 0 and x 8
     * tile the 16 by 8 template.
     */
    private static String layer(String path, int x) {
        return "{\"type\":\"image\",\"path\":\"" + path + "\",\"placement\":{\"position\":{\"x\":" + x
                + ",\"y\":0,\"width\":8,\"height\":8}}}";
    }

    /**
     * Init with an admob/sdk campaign whose unit u1 draws the ad's image (else the config's) and icon, Play services
     * installed when asked.
     */
    private GreedyGameImpl start(boolean admobEnabled, boolean playServices) throws Exception {
        // The Play services package is installed at exactly PlayHelper.MIN_PLAY_SERVICES_VERSION.
        if (playServices) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.google.android.gms";
            info.versionCode = PlayHelper.MIN_PLAY_SERVICES_VERSION;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // Solid 4 by 4 images, red for the ad image and blue for the icon, so the composed unit
        // can be checked by colour.
        server.serve(IMAGE, SdkTestSupport.png(4, 4, Color.RED));
        server.serve(ICON, SdkTestSupport.png(4, 4, Color.BLUE));
        server.serve(SdkTestSupport.CDN + "t.json", ("{\"width\":16,\"height\":8,\"layers\":[" + layer("image", 0) + ","
                + layer("icon", 8) + "]}").getBytes());
        // Partner admob of type sdk with placement_id place9;
        // noFillEndsUnavailableWithTheLoadError expects that id to reach AdLoader.
        server.setCampaign("{\"campaign_id\":\"c9_v1\",\"session_id\":\"s9\",\"units\":[" + SdkTestSupport.unit(server, "native", "u1",
                ",\"template_url\":\"" + SdkTestSupport.CDN + "t.json\"") + "],\"partner\":{\"name\":\"admob\",\"type\":\"sdk\","
                + "\"config\":{\"app_id\":\"app9\",\"placement_id\":\"place9\",\"image\":\"" + IMAGE + "\"}}}");
        AdOptions options = new AdOptions().addAdUnit("u1");
        // Set on the options before init reads them.
        options.isAdmobEnabled = admobEnabled;
        return SdkTestSupport.init(SdkTestSupport.activity(), options, recorder);
    }

    /**
     * The ad handed to the stand-in ends available with u1 drawn from its image and icon, and gg_loaded
     * sent; showUII opens its window.
     * The ads have video, so the window shows a MediaView: Robolectric's BitmapFactory.decodeFile fails on
     * Java 17 unless java.io is opened to it.
     */
    private Activity availableThenUii(Object ad) throws Exception {
        // Queued before start, so the load the SDK makes during init gets this ad.
        AdLoader.setNextAd(ad);
        GreedyGameImpl agent = start(true, true);
        assertTrue(SdkTestSupport.awaitEvent(recorder, "available:c9_v1"));
        // Pixel (4,4) lies in the image layer (x 0 to 7) and (12,4) in the icon layer (x 8 to 15),
        // so red then blue shows both were drawn from the served files.
        byte[] unit = Files.readAllBytes(Paths.get(agent.getPath("u1")));
        Bitmap drawn = BitmapFactory.decodeByteArray(unit, 0, unit.length);
        assertEquals(Color.RED, drawn.getPixel(4, 4));
        assertEquals(Color.BLUE, drawn.getPixel(12, 4));
        // gg_loaded arrives asynchronously, so it is waited for before its icon field is read.
        assertTrue(SdkTestSupport.idleUntil(() -> !server.getSignals("gg_loaded").isEmpty()));
        assertEquals(ICON, loaded("icon"));

        agent.showUII("u1");
        // showUII starts an activity, so its intent is taken from the shadow application and built
        // into a live window by Robolectric.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GGAdMobActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GGAdMobActivity.class, intent).setup().get();
    }

    private String loaded(String key) {
        return server.getSignals("gg_loaded").get(0).optString(key);
    }

    private static int colour(Activity activity, int id) {
        // Top-left pixel of an ImageView's bitmap; the test fails if the view holds no
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void contentAdRendersUnitsAndItsUiiPostsTheClick() throws Exception {
        Activity uii = availableThenUii(new NativeContentAd().setHeadline("Fresh Game").setCallToAction("Play")
                .setImageUrl(IMAGE).setLogoUrl(ICON).setAdvertiser("Fresh Studio").setHasVideoContent(true));

        // The advertiser is checked both in the gg_loaded signal and in the window.
        assertEquals("Fresh Studio", loaded("advertiser"));
        assertEquals("Fresh Game", text(uii, R.id.contentad_headline));
        assertEquals("Play", text(uii, R.id.contentad_cta));
        assertEquals("Fresh Studio", text(uii, R.id.contentad_advertiser));
        // Blue shows the icon set through setLogoUrl was loaded into the logo view.
        assertEquals(Color.BLUE, colour(uii, R.id.contentad_logo));
        // A tap on the container has to produce a uii_click signal whose ad field names the
        // content format, admob_content.
        uii.findViewById(R.id.gg_container).performClick();
        assertTrue(SdkTestSupport.idleUntil(() -> !server.getSignals("uii_click").isEmpty()));
        assertEquals("admob_content", server.getSignals("uii_click").get(0).optString("ad"));
    }

    @Test
    public void appInstallAdShowsItsLayoutWithTheRating() throws Exception {
        Activity uii = availableThenUii(new NativeAppInstallAd().setHeadline("Fresh Game").setStarRating(4.5)
                .setImageUrl(IMAGE).setIconUrl(ICON).setPrice("Free").setStore("Google Play").setHasVideoContent(true));

        assertEquals("Free", loaded("price"));
        assertEquals("Google Play", loaded("store"));
        assertEquals("Fresh Game", text(uii, R.id.appinstall_headline));
        // The rating must come through exactly as 4.5, hence a delta of 0.
        assertEquals(4.5f, ((RatingBar) uii.findViewById(R.id.appinstall_rating)).getRating(), 0f);
        assertEquals("Free", text(uii, R.id.appinstall_price));
        assertEquals("Google Play", text(uii, R.id.appinstall_store));
        assertEquals(Color.BLUE, colour(uii, R.id.appinstall_icon));
    }

    /** Ads without video whose image list is empty keep the config's image and show their windows without it. */
    @Test
    public void aContentAdWithAnEmptyImageListShowsItsWindow() throws Exception {
        // The logo URL is still set because availableThenUii requires the blue icon in the unit
        // and the icon URL in gg_loaded.
        Activity uii = availableThenUii(new NativeContentAd() {
            @Override
            public List<Image> c() {
                return Collections.emptyList();
            }
        }.setLogoUrl(ICON));

        assertEquals(View.GONE, uii.findViewById(R.id.contentad_image).getVisibility());
    }

    @Test
    public void anAppInstallAdWithAnEmptyImageListShowsItsWindow() throws Exception {
        Activity uii = availableThenUii(new NativeAppInstallAd() {
            @Override
            public List<Image> c() {
                return Collections.emptyList();
            }
        }.setIconUrl(ICON));

        assertEquals(View.GONE, uii.findViewById(R.id.appinstall_image).getVisibility());
    }

    @Test
    public void noFillEndsUnavailableWithTheLoadError() throws Exception {
        // Nothing is queued on AdLoader, so the load fails and the reason reads "Admob ad load
        // failed-" followed by the error code.
        start(true, true);

        assertEquals("Admob ad load failed-3", unavailableReason());
        // place9 from the partner config reached AdLoader as the ad unit id.
        assertEquals("place9", AdLoader.getLastAdUnitId());
    }

    @Test
    public void admobCampaignWithoutAdmobEnabledLoadsNothing() throws Exception {
        AdLoader.setNextAd(new NativeContentAd());
        // An ad is queued but AdMob is off in the options, so the partner is refused before any
        // load and AdLoader never sees an ad unit id.
        start(false, true);

        assertEquals("Partner not enabled for Monetization", unavailableReason());
        assertNull(AdLoader.getLastAdUnitId());
    }

    @Test
    public void admobEnabledWithoutPlayServicesStopsInit() throws Exception {
        // AdMob enabled with Play services absent: init stops before any request, so the server
        // records no init hit.
        GreedyGameImpl agent = start(true, false);

        assertEquals("", agent.getSDKVersion());
        assertTrue(server.getHits("/v1.6/init").isEmpty());
    }

    private String unavailableReason() {
        // Waits first for the unavailable event, then for the campaign_unavailable signal, whose
        // reason field is returned.
        assertTrue(SdkTestSupport.awaitEvent(recorder, "unavailable"));
        assertTrue(SdkTestSupport.idleUntil(() -> !server.getSignals("campaign_unavailable").isEmpty()));
        return server.getSignals("campaign_unavailable").get(0).optString("reason");
    }
}
