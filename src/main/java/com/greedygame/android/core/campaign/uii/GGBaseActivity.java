package com.greedygame.android.core.campaign.uii;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.greedygame.android.R;
import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.units.FrameConfiguration;
import com.greedygame.android.core.campaign.units.Style;

/**
 * Base {@link Activity} class for showing the engagements.
 */

public abstract  class GGBaseActivity extends BaseActivity {

    /**
     * Static Finals
     * Tag.
     */

    private static final String TAG = GGBaseActivity.class.getSimpleName();

    /**
     * The frame configuration.
     */
    public FrameConfiguration mFrameConfiguration;

    /**
     * Ui views to render frame.
     */

    public RelativeLayout mUiiFrame;
    public FrameLayout mContainer;
    public ImageView mClose;

    /**
     * On creation of the activity
     * <ul>
     *     <li> Inflates the activity.</li>
     *     <li> If the activity is restarted from a previous state of the {@link Bundle},
     *     the activity is finished instead.</li>
     *     <li> Sets the {@link com.greedygame.android.core.campaign.units.Style} of the activity.</li>
     * </ul>
     *
     * @param savedInstanceState The saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates this activity from saved state, it is closed rather than
        // rebuilt. The return skips the layout and listener setup, so no view field below is
        // assigned on that path.
        if (isRestarted(savedInstanceState)) {
            finishActivity();
            return;
        }

        setContentView(R.layout.gg_uii_layout);
        // Stretches the window to full screen whatever size the theme gives it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Initialize views
        mUiiFrame = findViewById(R.id.gg_engagement_frame);
        mContainer = findViewById(R.id.gg_container);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        Bundle data = getIntent().getExtras();
        if (data != null) {
            // The key "frames" must match the extra that UiiManager.launchGGUII puts. Without
            // extras, mFrameConfiguration stays null and the background opacity is left as the
            // layout defines it.
            mFrameConfiguration = (FrameConfiguration) data.getSerializable("frames");
            changeOpacity();
        }

        mUiiFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the frame area closes the activity only when a style was given and it
                // allows closing from outside.
                if(mFrameConfiguration != null && mFrameConfiguration.getStyle().isOutsideClose()) {
                    Logger.d(TAG, "Finishing activity by close button");
                    finishActivity();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // The flags are set again on every resume because Android can clear them while the
        // activity is in the background.
        super.onResume();
        // Fullscreen immersive mode
        mUiiFrame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Sets the opacity of the activity background based on the percentage specified in the {@link Style}
     */
    public void changeOpacity() {
        // Requires mFrameConfiguration to be set. The opacity percentage from the Style is turned
        // into a background colour.
        Style style = mFrameConfiguration.getStyle();
        mUiiFrame.setBackgroundColor(DisplayHelper.getOpacityHexColor(style.getOpacity()));
    }

}
