/*
 * Sends analytics signals through one shared manager that keeps session properties in a concurrent
 * map. Callers store values with addProperty, and onSignal later reads that map to compute elapsed
 * times and fill request headers and params, then submits a SignalsRequest for the signal's path.
 * A property that was never added is simply left out of requests, so properties must be stored
 * before the signals that need them.
 */
package com.greedygame.android.core.reporting.signals;

import android.text.TextUtils;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.RequestHeaders;
import com.greedygame.android.core.network.RequestParams;
import com.greedygame.android.core.network.requests.SignalsRequest;

import java.util.concurrent.ConcurrentHashMap;

public class SignalsManager implements ISignalManager {
    private static final String TAG = "SignMgr";

    /**
     * Shared by addProperty and onSignal; both are synchronized, so a request is built from a
     * consistent set of properties.
     */
    ConcurrentHashMap<Property, SignalValue> mValueMap = new ConcurrentHashMap<>();

    private SignalsManager() {
    }

    public static synchronized SignalsManager getInstance() {
        return SingletonHelper.INSTANCE;
    }


    @Override
    public synchronized boolean onSignal(RequestConstants.Signals signal, SignalData... values) {

        // One timestamp is taken up front, so every elapsed time and the "ts" param agree.
        long ts = System.currentTimeMillis();

        if (signal == null) {
            Logger.d(TAG, "Cannot send Signal without a valid signal");
            return false;
        }

        Logger.d(TAG, "Sending signal: " + signal.toString());

        RequestParams params = new RequestParams();
        RequestHeaders headers = new RequestHeaders();

        // Elapsed time from a stored timestamp, or 0 when it was never added: with ts 10000 and
        // INIT_TIMESTAMP 4000, time_since_init is 6000.
        long timeSinceInit = mValueMap.get(Property.INIT_TIMESTAMP) != null ? (ts - mValueMap.get(Property.INIT_TIMESTAMP).toLong()) : 0;
        long timeSinceCampaignAvailable = mValueMap.get(Property.CAMPAIGN_AVAILABLE_TIMESTAMP) != null ? (ts - mValueMap.get(Property.CAMPAIGN_AVAILABLE_TIMESTAMP).toLong()) : 0;
        // Kept as an absolute time, not a difference; CAMPAIGN_AVAILABLE subtracts it from ts to
        // get time_to_download.
        long campaignFoundTimestamp = mValueMap.get(Property.CAMPAIGN_FOUND_TIMESTAMP) != null ? mValueMap.get(Property.CAMPAIGN_FOUND_TIMESTAMP).toLong() : 0;


        // Stays null for any signal the switch does not list, and is passed to the request as is.
        RequestConstants.SignalPath path = null;
        // Each case picks the request path and adds only the timing param that suits it; the
        // campaign lifecycle cases also send the previous session id.
        switch (signal) {
            case GG_UNIT_IMPRESSION:
                path = RequestConstants.SignalPath.CAMPAIGN;
                params.set("time_since_init", timeSinceInit);
                addHeaderValue(headers, "last_session_id", Property.PREVIOUS_SESSION_ID);
                break;

            case CAMPAIGN_AVAILABLE:
                path = RequestConstants.SignalPath.CAMPAIGN;
                params.set("time_since_init", timeSinceInit);
                params.set("time_to_download", (ts - campaignFoundTimestamp));
                addHeaderValue(headers, "last_session_id", Property.PREVIOUS_SESSION_ID);
                break;

            case CAMPAIGN_PROCEED:
                path = RequestConstants.SignalPath.CAMPAIGN;
                params.set("time_since_init", timeSinceInit);
                addHeaderValue(headers, "last_session_id", Property.PREVIOUS_SESSION_ID);
                break;

            case CAMPAIGN_UNAVAILABLE:
                path = RequestConstants.SignalPath.CAMPAIGN;
                params.set("time_since_init", timeSinceInit);
                addHeaderValue(headers, "last_session_id", Property.PREVIOUS_SESSION_ID);
                break;

            case CAMPAIGN_ERROR:
                path = RequestConstants.SignalPath.CAMPAIGN;
                params.set("time_since_init", timeSinceInit);
                addHeaderValue(headers, "last_session_id", Property.PREVIOUS_SESSION_ID);
                break;


            case GG_PREPARED:
            case GG_LOADED:
            case GG_IMPRESSION:
            case GG_CLICK:
            case GG_LEFTAPP:
                path = RequestConstants.SignalPath.CAMPAIGN;
                break;

            case GG_OPENED:
                path = RequestConstants.SignalPath.CAMPAIGN;
                break;

            case GG_CLOSED:
                path = RequestConstants.SignalPath.CAMPAIGN;
                break;

            case GG_FAILED:
                path = RequestConstants.SignalPath.CAMPAIGN;
                break;


            // Click and UII cases time from campaign availability, not from init.
            case UNIT_CLICK:
                path = RequestConstants.SignalPath.UNIT_CLICK;
                params.set("time_since_available", timeSinceCampaignAvailable);
                break;

            case UNIT_DOWNLOAD_FAILED:
                path = RequestConstants.SignalPath.CAMPAIGN;
                break;

            case UII_INIT:
                path = RequestConstants.SignalPath.UII;
                params.set("time_since_available", timeSinceCampaignAvailable);
                break;

            case UII_OPEN:
                path = RequestConstants.SignalPath.UII;
                params.set("time_since_available", timeSinceCampaignAvailable);
                break;

            case UII_CLOSE:
                path = RequestConstants.SignalPath.UII;
                break;

            case UII_LOADED:
                path = RequestConstants.SignalPath.UII;
                break;

            case UII_CLICK:
                path = RequestConstants.SignalPath.UII;
                params.set("time_since_available", timeSinceCampaignAvailable);
                break;
        }

        // Caller data goes into params under its own property key; null entries, null properties
        // or null values are logged and skipped, not fatal.
        if (values != null) {
            for (SignalData data : values) {
                if (data == null || data.getProperty() == null || data.getSignalValue() == null) {
                    Logger.d(TAG, "Trying to add null property or null Signal value to RequestParams");
                } else {
                    params.set(data.getProperty(), data.getSignalValue().toString());
                }

            }
        }

        // These fixed keys are set after the caller's data.
        addParamValue(params, "campaign_id", Property.CAMPAIGN_ID);
        params.set("ts", ts);
        params.set("status", signal.toString());

        addHeaderValue(headers, "session_id", Property.SESSION_ID);
        // The "random" header is filled from the session id, the same value as "session_id".
        addHeaderValue(headers, "random", Property.SESSION_ID);
        addHeaderValue(headers, "advid", Property.ADV_ID);
        addHeaderValue(headers, "ai5", Property.AI5);
        addHeaderValue(headers, "game_id", Property.GAME_ID);

        SignalsRequest req = new SignalsRequest(path, headers, params);
        req.submit();

        Logger.d(TAG, "Signal sent");

        return true;
    }

    /**
     * Copies a stored property into params under key; a null property, missing value, empty key or
     * null params is logged and nothing is set.
     */
    void addParamValue(RequestParams params, String key, Property property) {
        if (property == null) {
            Logger.d(TAG, "[ERROR] Passing null property to add to RequestParams");
            return;
        }
        SignalValue value = mValueMap.get(property);
        if (value == null || TextUtils.isEmpty(key)) {
            Logger.d(TAG, "[ERROR] Trying to add empty signal to request params");
            return;
        }
        if (params == null) {
            Logger.d(TAG, "[ERROR] Passing null RequestParams to add");
            return;
        }
        params.set(key, value.toString());
    }

    /**
     * Same checks as addParamValue, but writes to the request headers.
     */
    void addHeaderValue(RequestHeaders headers, String key, Property property) {
        if (property == null) {
            Logger.d(TAG, "[ERROR] Passing null property to add to RequestHeaders");
            return;
        }
        SignalValue value = mValueMap.get(property);
        if (value == null || TextUtils.isEmpty(key)) {
            Logger.d(TAG, "Trying to add empty signal to request params");
            return;
        }
        if (headers == null) {
            Logger.d(TAG, "[ERROR] Passing null RequestHeaders to add");
            return;
        }
        headers.set(key, value.toString());
    }

    @Override
    public synchronized void addProperty(Property property, SignalValue value) {
        if (value == null || property == null) {
            Logger.d(TAG, "[ERROR] Cannot add null property or value to ValuesMap");
            return;
        }
        Logger.d(TAG, "Adding " + property.toString() + " with value " + value.toString());
        mValueMap.put(property, value);
    }

    /**
     * Holder class, so the instance is built on the first getInstance call.
     */
    private static class SingletonHelper {
        private static final SignalsManager INSTANCE = new SignalsManager();
    }

    /**
     * Keys for the shared map; toString gives each key's lowercase name, used in logs.
     */
    public enum Property {
        INIT_TIMESTAMP("init_timestamp"),
        CAMPAIGN_FOUND_TIMESTAMP("campaign_found_timestamp"),
        CAMPAIGN_AVAILABLE_TIMESTAMP("campaign_available_timestamp"),
        CAMPAIGN_ID("campaign_id"),
        SESSION_ID("session_id"),
        PREVIOUS_SESSION_ID("previous_session_id"),
        ADV_ID("adv_id"),
        AI5("ai5"),
        ERROR("error"),
        UNIT_ID("unit_id"),
        GAME_ID("game_id"),
        UII_LOAD_TIMESTAMP("uii_load_timestamp");

        private final String mValue;

        Property(String val) {
            this.mValue = val;
        }

        @Override
        public String toString() {
            return this.mValue;
        }
    }
}
