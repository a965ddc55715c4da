/*
 * Keeps one ImageView per float unit id over the game activity. Each view shows the unit's
 * downloaded file, and a tap on it opens the unit's UII through UiiManager. show refuses
 * duplicates, units that are not float assets of the active campaign, and units with no path.
 * remove and removeAll take views out of their parents and out of the map. As a lifecycle listener
 * registered in the constructor, the manager forgets views whose activity is finishing or
 * destroyed, so show can add the unit again to the next activity.
 */
package com.greedygame.android.core.campaign.units.floatunit;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.LifecycleHelper;
import com.greedygame.android.core.campaign.uii.UiiManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shows float units over the game's activity, in its top-right corner. A tap opens the unit's UII.
 */
public class FloatUnitManager implements LifecycleHelper.LifeCycleListener {
    private static final String TAG = "FltMngr";

    private final CampaignManager mCampaignManager;
    private final LifecycleHelper mLifecycleHelper;
    // The shown float views by unit id
    private final Map<String, View> mFloatViews = new HashMap<>();

    public FloatUnitManager(CampaignManager campaignManager, LifecycleHelper lifecycleHelper) {
        mCampaignManager = campaignManager;
        mLifecycleHelper = lifecycleHelper;
        mLifecycleHelper.addLifeCycleListener(this);
    }

    /**
     * Adds nothing for a unit already shown, or one that is unknown, not a float or not
     * downloaded. The path comes from getPath, so the shown time and the impression are recorded.
     */
    public void show(Activity activity, final String unitId) {
        // The map key makes show idempotent per unit: a second call for a unit already shown
        // returns before any lookup.
        if (mFloatViews.containsKey(unitId)) {
            Logger.d(TAG, "Float unit already shown: " + unitId);
            return;
        }
        Asset asset = mCampaignManager.getAsset(unitId);
        // Checks membership in the active campaign's float list, so a known asset that is not a
        // float is refused as well.
        if (asset == null || !mCampaignManager.getActiveCampaign().getFloatAssets().contains(asset)) {
            Logger.d(TAG, "[ERROR] Not a float unit of the campaign: " + unitId);
            return;
        }
        String path = mCampaignManager.getPath(unitId);
        if (TextUtils.isEmpty(path)) {
            Logger.d(TAG, "[ERROR] Float unit not downloaded: " + unitId);
            return;
        }
        ImageView floatView = new ImageView(activity);
        // decodeFile reads the image at its stored size. If decoding fails it returns null, and
        // the view is still added but shows nothing.
        floatView.setImageBitmap(BitmapFactory.decodeFile(path));
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiiManager.getInstance().show(unitId);
            }
        });
        // FrameLayout.LayoutParams carries the TOP|RIGHT gravity that places the view in the
        // top-right corner of the activity's content frame.
        activity.addContentView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        mFloatViews.put(unitId, floatView);
    }

    public void remove(String unitId) {
        View floatView = mFloatViews.remove(unitId);
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }

    public void removeAll() {
        for (View floatView : mFloatViews.values()) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        mFloatViews.clear();
    }

    /**
     * The callback names no activity, so the views of every finishing or destroyed activity are
     * dropped.
     */
    @Override
    public void onActivityDestroyed() {
        Iterator<View> iterator = mFloatViews.values().iterator();
        while (iterator.hasNext()) {
            // Each float view was built with the activity as its context, so this cast gives back
            // the activity the view sits in.
            Activity activity = (Activity) iterator.next().getContext();
            if (activity.isFinishing() || activity.isDestroyed()) {
                // Only the map entry is removed; the view goes away with its finishing activity.
                iterator.remove();
            }
        }
    }

    @Override
    public void onActivityCreated() {
    }

    @Override
    public void onActivityStarted() {
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityStopped() {
    }
}
