/*
 * Builds request headers and query parameters from values held by SDKHelper and CampaignManager.
 * getParams first asks SDKHelper for the value stored under a key, falls back to CampaignManager
 * for a few keys, and otherwise returns an empty string instead of null. setDefaultHeaders and
 * appendQuery both read through it, and both skip empty results, so a missing value adds neither a
 * header nor a query parameter.
 */
package com.greedygame.android.core.network;

import android.net.Uri;
import android.text.TextUtils;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.helper.SDKHelper;

import static com.greedygame.android.core.network.RequestConstants.*;

public class NetworkUtilities {
    private static final String TAG = "NetUtil";

    /**
     * A null headerParams is ignored; RequestHeaders.set drops each pair whose value is empty, so
     * only known values are written.
     */
    public static void setDefaultHeaders(RequestHeaders headerParams) {
        if (headerParams != null) {
            headerParams.set(ADVERTISER_ID, getParams(ADVERTISER_ID));
            headerParams.set(AI5, getParams(AI5));
            headerParams.set(ANDROID_ID, getParams(ANDROID_ID));
            headerParams.set(DEVICE_ID, getParams(DEVICE_ID));
            headerParams.set(UUID, getParams(UUID));
            headerParams.set(APP_VERSION, NetworkUtilities.getParams(APP_VERSION));
            headerParams.set(SDK_V, SDKHelper.getInstance().getSDKVersion());
            headerParams.set(SDK_N, SDKHelper.getInstance().getValue(SDK_N));
            // System.getProperty returns null when the property is unset, and set then skips this
            // header.
            headerParams.set(USER_PROPERTY, System.getProperty(PROPERTY));
            headerParams.set(ACCEPT, CONTENT_VALUE);
            headerParams.set(GAME_ENGINE, SDKHelper.gameEngine);

            String sessionId = CampaignManager.getInstance().getSessionId();
            // The session id header is added only when the id is non-empty.
            if (!TextUtils.isEmpty(sessionId)) {
                headerParams.set("random", CampaignManager.getInstance().getSessionId());
            }
        }
    }

    public static String getParams(String paramKey) {
        if (!TextUtils.isEmpty(paramKey)) {
            String param = SDKHelper.getInstance().getValue(paramKey);
            if (!TextUtils.isEmpty(param)) {
                return param;
            } else {
                // Reached only when SDKHelper has no value; REQUEST_ID and "random" share the
                // session id, and keys not listed here fall through to the empty string.
                switch (paramKey) {
                    case REQUEST_ID:
                    case "random":
                        return CampaignManager.getInstance().getSessionId();
                    case MEDIATION_PARTNER:
                        // toString yields the partner's lower-case value, so an active FACEBOOK
                        // partner gives "fan".
                        return CampaignManager.getInstance().getActivePartner().toString();
                    case CAMPAIGN_ID:
                        return CampaignManager.getInstance().getActiveCampaignId();
                }
            }
        }
        // Return empty string instead of null
        return "";
    }

    /**
     * Returns the same Uri when the value is empty; otherwise a new Uri with the pair appended,
     * e.g. key "appv" with value "2.1" adds appv=2.1.
     */
    public static Uri appendQuery(Uri oldList, String param) {
        String value = getParams(param);
        if (!TextUtils.isEmpty(value)) {
            return oldList.buildUpon().appendQueryParameter(param, value).build();
        }
        return oldList;
    }
}
