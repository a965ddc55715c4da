/*
 * Parses the init response JSON into a campaign: id, session id, wait time, one Asset per unit
 * object, partner config, beacon array and impression tracker URLs. The other methods look up the
 * parsed assets by unit id or by type and check whether they are valid. Missing keys leave
 * defaults instead of failing the parse.
 */
package com.greedygame.android.core.campaign;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.beacons.Beacon;
import com.greedygame.android.core.mediation.PartnerConfig;
import com.greedygame.android.core.network.RequestConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A campaign as the init response describes it. An empty or unparsable response gives a campaign
 * with an empty id.
 */
public class Campaign {
    private static final String TAG = "CmpgnObj";

    private static final String WAIT_TIME = "wait_time";
    private static final String UNITS = "units";
    private static final String PARTNER = "partner";
    private static final String IMPRESSIONS = "impression_trackers";
    private static final String REVISION_SEPARATOR = "_";

    /**
     * These defaults stay when parsing fails: empty id and session id, zero wait time and empty
     * lists, with partner config and beacons null.
     */
    private String mId = "";
    private String mSessionId = "";
    private int mWaitTime;
    private List<Asset> mAssetsList = new ArrayList<>();
    private PartnerConfig mPartnerConfig;
    private JSONArray mBeaconArray;
    private List<String> mImpressionUrls = new ArrayList<>();

    public Campaign(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            Logger.d(TAG, "[ERROR] Campaign response not parsable: " + e.getMessage());
            // Returning here skips every field below, which is why the fields start with usable
            // defaults.
            return;
        }
        // optString gives "" and optInt gives 0 when a key is absent.
        mId = json.optString(RequestConstants.CAMPAIGN_ID);
        mSessionId = json.optString(RequestConstants.SESSION_ID);
        mWaitTime = json.optInt(WAIT_TIME);
        JSONArray units = json.optJSONArray(UNITS);
        if (units != null) {
            for (int i = 0; i < units.length(); i++) {
                // optJSONObject returns null for entries that are not objects, and those entries
                // are skipped.
                JSONObject unit = units.optJSONObject(i);
                if (unit != null) {
                    mAssetsList.add(new Asset(unit));
                }
            }
        }
        // PartnerConfig is built even when the partner key is absent, in which case it receives
        // null.
        mPartnerConfig = new PartnerConfig(json.optJSONObject(PARTNER));
        mBeaconArray = json.optJSONArray(Beacon.BEACONS);
        JSONArray impressions = json.optJSONArray(IMPRESSIONS);
        if (impressions != null) {
            for (int i = 0; i < impressions.length(); i++) {
                mImpressionUrls.add(impressions.optString(i));
            }
        }
    }

    public String getId() {
        return mId;
    }

    /**
     * The id without its revision suffix: c12_v2 gives c12.
     */
    public String getBaseId() {
        // For example, "c12_v2" is cut at the last underscore to give "c12", and "a_b_v3" gives
        // "a_b". An id with no underscore, or with one only at index 0, is returned whole.
        int index = mId.lastIndexOf(REVISION_SEPARATOR);
        return index > 0 ? mId.substring(0, index) : mId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * The ms to wait for the assets before proceed is sent.
     */
    public int getWaitTime() {
        return mWaitTime;
    }

    public List<Asset> getAssetsList() {
        return mAssetsList;
    }

    public void setAssetsList(List<Asset> assets) {
        mAssetsList = assets;
    }

    public PartnerConfig getPartnerConfig() {
        return mPartnerConfig;
    }

    public JSONArray getBeaconArray() {
        return mBeaconArray;
    }

    public List<String> getImpressionUrls() {
        return mImpressionUrls;
    }

    public Asset getAssetFor(String unitId) {
        for (Asset asset : mAssetsList) {
            // The first matching asset wins, assets without unit data are skipped, and null comes
            // back when none matches.
            if (asset.getUnitData() != null && asset.getUnitData().getId().equals(unitId)) {
                return asset;
            }
        }
        return null;
    }

    /**
     * getAssets builds a new filtered list on each call, so the has and count checks scan all
     * assets every time.
     */
    public List<Asset> getFloatAssets() {
        return getAssets(Asset.Type.FLOAT);
    }

    public List<Asset> getNativeAssets() {
        return getAssets(Asset.Type.NATIVE);
    }

    public boolean hasFloat() {
        return !getFloatAssets().isEmpty();
    }

    public boolean hasNative() {
        return !getNativeAssets().isEmpty();
    }

    public int getFloatCount() {
        return getFloatAssets().size();
    }

    public int getNativeCount() {
        return getNativeAssets().size();
    }

    /**
     * An empty asset list counts as valid, and the same holds for allAssetsHaveCreativeUrl.
     */
    public boolean areAllAssetsValid() {
        for (Asset asset : mAssetsList) {
            if (!asset.isValid()) {
                return false;
            }
        }
        return true;
    }

    public boolean allAssetsHaveCreativeUrl() {
        for (Asset asset : mAssetsList) {
            if (asset.getUnitData() == null || asset.getUnitData().getCreativeUrl() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The unit id of the first asset that is not valid, or "" when all are valid.
     */
    public String getFailedAsset() {
        for (Asset asset : mAssetsList) {
            if (!asset.isValid()) {
                // An invalid asset without unit data also gives "", the same result as when all
                // assets are valid.
                return asset.getUnitData() != null ? asset.getUnitData().getId() : "";
            }
        }
        return "";
    }

    private List<Asset> getAssets(Asset.Type type) {
        List<Asset> assets = new ArrayList<>();
        for (Asset asset : mAssetsList) {
            if (asset.getType() == type) {
                assets.add(asset);
            }
        }
        return assets;
    }
}
