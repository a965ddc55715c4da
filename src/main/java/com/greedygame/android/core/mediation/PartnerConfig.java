/*
 * Builds one mediation partner's settings from a JSON object. Partner and fill type come from the
 * top level; app and placement ids plus native text, image, redirect and tracking values come from
 * the nested config object, the last group wrapped in a NativeMediatedAsset.
 * isMediationConfigValid then decides whether those values are enough to run the partner.
 */
package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.network.RequestConstants;

import org.json.JSONObject;

/**
 * Model for storing the config of a mediation partner
 */
public class PartnerConfig {

    private static final String TAG = PartnerConfig.class.getSimpleName();

    /**
     * NAME and FILL_TYPE are read from the outer object; every other key, TRACKING included, is
     * read from the nested CONFIG object.
     */
    private static final String NAME = "name";
    private static final String FILL_TYPE = "type";
    private static final String CONFIG = "config";
    private static final String APP_ID = "app_id";
    private static final String PLACEMENT_ID = "placement_id";
    private static final String CTA = "cta";
    private static final String TITLE = "title";
    private static final String ICON = "icon";
    private static final String IMAGE = "image";
    private static final String DESCRIPTION = "desc";
    private static final String REDIRECT = "redirect";
    private static final String TRACKING = "tracking";

    private RequestConstants.MediationPartner mPartner;
    private RequestConstants.AdFillType mType;

    /**
     * Null only when the constructor got a null object; otherwise optString returns an empty
     * string for a missing key, so both are non-null.
     */
    private String mAppId;
    private String mPlacementId;

    //Native params
    private NativeMediatedAsset mNativeMediatedAsset;


    public PartnerConfig(JSONObject objConfig) {
        if (objConfig != null) {
            mPartner = RequestConstants.MediationPartner.valueFor(objConfig.optString(NAME));
            mType = RequestConstants.AdFillType.valueFor(objConfig.optString(FILL_TYPE));
            JSONObject json = objConfig.optJSONObject(CONFIG);
            // A missing or non-object config is replaced by an empty object, so every read below
            // yields an empty string instead of failing.
            if (json == null) {
                json = new JSONObject();
            }
            mAppId = json.optString(APP_ID);
            mPlacementId = json.optString(PLACEMENT_ID);

            String cta = json.optString(CTA);
            String title = json.optString(TITLE);
            String icon = json.optString(ICON);
            String img = json.optString(IMAGE);
            String desc = json.optString(DESCRIPTION);
            String redirect = json.optString(REDIRECT);

            JSONObject trackerObject = json.optJSONObject(TRACKING);
            // Same fallback for tracking: the tracker config is always built, from an empty object
            // when none is given.
            if (trackerObject == null) {
                trackerObject = new JSONObject();
            }
            MediationTrackerConfig trackerConfig = new
                    MediationTrackerConfig(trackerObject);

            mNativeMediatedAsset = new NativeMediatedAsset(cta, title, icon, img, desc, redirect, trackerConfig);
        } else {
            // No asset is built here, so getMediatedAsset returns null and both ids stay null.
            mPartner = RequestConstants.MediationPartner.BASIC;
            mType = RequestConstants.AdFillType.BASIC;
        }
    }

    public RequestConstants.MediationPartner getPartnerName() {
        return mPartner;
    }

    public RequestConstants.AdFillType getFillType() {
        return mType;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public NativeMediatedAsset getMediatedAsset() {
        return mNativeMediatedAsset;
    }

    /**
     * True for S2S with any ids; for SDK both ids must be non-empty. Example: SDK with app_id "x"
     * and placement_id "" gives false. Any type other than SDK or S2S gives false before the ids
     * are read, so the null ids of the null-input branch are never touched.
     */
    public boolean isMediationConfigValid() {
        return (mType == RequestConstants.AdFillType.SDK || mType == RequestConstants.AdFillType.S2S)
                && (mType != RequestConstants.AdFillType.SDK || (!mAppId.isEmpty() && !mPlacementId.isEmpty()));
    }
}
