package com.greedygame.android.core.campaign.uii;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the SDK's engagement windows.
 */
public abstract class BaseActivity extends Activity {

    /**
     * True when the system re-creates the window from saved state.
     */
    public boolean isRestarted(Bundle savedInstanceState) {
        return savedInstanceState != null;
    }

    public void finishActivity() {
        finish();
    }
}
