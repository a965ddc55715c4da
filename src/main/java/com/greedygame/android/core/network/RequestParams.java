/*
 * Collects request parameters as string pairs and converts them to a JSONObject or its string
 * form. The String set skips empty keys or values, while the long set keeps any number. Merging
 * replaces existing keys.
 */
package com.greedygame.android.core.network;

import android.text.TextUtils;

import com.greedygame.android.commons.utilities.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    private static final String TAG = "ReqParm";
    private HashMap<String, String> requestParams;

    public RequestParams() {
        requestParams = new HashMap<>();
    }

    /**
     * Copies entries into a new map, so later set or remove on either object leaves the other
     * unchanged; a null argument throws NullPointerException.
     */
    public RequestParams(RequestParams params) {
        this.requestParams = new HashMap<>();
        for (Map.Entry<String, String> entry : params.getParamMap().entrySet()) {
            requestParams.put(entry.getKey(), entry.getValue());
        }
    }

    public HashMap<String, String> getParamMap() {
        return requestParams;
    }

    public void set(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            requestParams.put(key, value);
        }
    }

    /**
     * Zero and negative numbers are stored too, e.g. set("ts", 0) stores "0"; only an empty key is
     * skipped.
     */
    public void set(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            requestParams.put(key, Long.toString(value));
        }
    }

    /**
     * Entries from params overwrite equal keys here; null is ignored.
     */
    public void addRequestParams(RequestParams params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getParamMap().entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public String get(String key) {
        return requestParams.get(key);
    }

    public void remove(String key) {
        requestParams.remove(key);
    }

    public void removeAll() {
        requestParams.clear();
    }

    /**
     * Adopts the given map itself without copying, so later changes to that map show here, and a
     * null map makes the other methods throw.
     */
    public void setParamsMap(HashMap<String, String> map) {
        this.requestParams = map;
    }

    public JSONObject getJSON() {
        JSONObject reqJSON = new JSONObject();
        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            try {
                reqJSON.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                Logger.d(TAG, "[ERROR] Error in converting request parameter to json. Skipping" + e);
            }
        }
        return reqJSON;
    }

    public boolean isEmpty() {
        return requestParams.isEmpty();
    }

    @Override
    public String toString() {
        // The JSON is rebuilt on every call, so it always reflects the current map.
        return getJSON().toString().trim();
    }
}
