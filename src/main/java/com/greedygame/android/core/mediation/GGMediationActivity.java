/*
 * Subclasses draw the ad in renderLayout, while onCreate and finishActivity wrap it with the
 * UII_OPEN and UII_CLOSE signals. Both signals carry the unit id from the "id" intent extra, and
 * subclasses may add entries through the populate methods. mGGAdView is the state shared by all
 * steps: onCreate fetches it from CampaignManager only when it is unset, and the render and click
 * methods read its asset, type and partner config.
 */
package com.greedygame.android.core.mediation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.greedygame.android.R;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.campaign.uii.BaseActivity;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the windows that show a mediated ad: it renders the ad, sends the open and close
 * signals, and reports a tap on the registered view.
 */
public abstract class GGMediationActivity extends BaseActivity {

    protected String mUnitId;
    protected GGAdView mGGAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is closed at once and returns before rendering, so no open signal is
        // sent for it, though finishActivity still sends a close.
        if (isRestarted(savedInstanceState)) {
            finishActivity();
            return;
        }
        mUnitId = getIntent().getStringExtra("id");
        // Fetched only when unset, so a value a subclass has already assigned is kept.
        if (mGGAdView == null) {
            mGGAdView = CampaignManager.getInstance().getMediatedAdView();
        }
        // Rendering runs before the open signal, so the layout is in place when the window is
        // reported open.
        renderLayout();
        List<SignalData> data = new ArrayList<>();
        populateOpenSignalData(data);
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_OPEN, data.toArray(new SignalData[data.size()]));
    }

    @Override
    public void finishActivity() {
        // Every close path goes through here, including the close control in renderNativeLayout
        // and the restart case in onCreate, so each close sends one close signal before the
        // activity finishes.
        List<SignalData> data = new ArrayList<>();
        populateCloseSignalData(data);
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLOSE, data.toArray(new SignalData[data.size()]));
        super.finishActivity();
    }

    public abstract void renderLayout();

    /**
     * Sends uii_click with the ad type, the partner and the unit.
     */
    public void clickRegistered() {
        SignalData adType = new SignalData(RequestConstants.Signals.AD_TYPE_KEY.toString(), SignalValue.create(mGGAdView.getAdType().toString()));
        // The partner value has the form "<partner name>:<fill type>", the same form MediationBase
        // uses for its partner signal field; mGGAdView must be set before any click.
        SignalData partner = new SignalData("partner", SignalValue.create(mGGAdView.getPartnerConfig().getPartnerName() + ":" + mGGAdView.getPartnerConfig().getFillType()));
        SignalData unitId = new SignalData("unit_id", SignalValue.create(mUnitId));
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK, adType, partner, unitId);
    }

    /**
     * Shows a native ad in the plain native layout: its cached image and icon, the given texts
     * and a close control. A tap on the ad reports the click.
     */
    protected void renderNativeLayout(CharSequence title, CharSequence desc, CharSequence cta) {
        setContentView(R.layout.gg_native_layout);
        // Set after setContentView so the window fills the screen in both dimensions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        NativeMediatedAsset asset = mGGAdView.getNativeMediatedAsset();
        showCachedImage(R.id.native_image, asset.getImage());
        showCachedImage(R.id.native_icon, asset.getIcon());
        ((TextView) findViewById(R.id.native_title)).setText(title);
        ((TextView) findViewById(R.id.native_desc)).setText(desc);
        ((TextView) findViewById(R.id.native_cta)).setText(cta);
        findViewById(R.id.native_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        // Only the container reports a click; the close control handles its own taps, so closing
        // is not counted as a click.
        registerClick(findViewById(R.id.gg_container));
    }

    private void showCachedImage(int viewId, String url) {
        // The URL is mapped to its cached file and decoded from disk; when decoding gives null,
        // the view keeps its layout default instead of being cleared.
        Bitmap bitmap = BitmapFactory.decodeFile(CampaignManager.getInstance().getAssetManager().getCachedPath(url).toString());
        if (bitmap != null) {
            ((ImageView) findViewById(viewId)).setImageBitmap(bitmap);
        }
    }

    /**
     * The base adds only unit_id; overriders add their own entries to the same list before it is
     * sent.
     */
    public void populateOpenSignalData(List<SignalData> data) {
        data.add(new SignalData("unit_id", SignalValue.create(mUnitId)));
    }

    public void populateCloseSignalData(List<SignalData> data) {
        data.add(new SignalData("unit_id", SignalValue.create(mUnitId)));
    }

    /**
     * A tap on the view reports the click.
     */
    public void registerClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRegistered();
            }
        });
    }
}
