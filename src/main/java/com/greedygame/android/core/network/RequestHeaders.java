/*
 * Wraps a HashMap of header names to values. set stores a pair only when both key and value are
 * non-empty, so callers can pass missing values without adding blank headers. addRequestHeaders
 * copies another instance's entries and replaces values for keys already present. getHeaderMap
 * returns the live map, so changes made through it change this object.
 */
package com.greedygame.android.core.network;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {
    private HashMap<String, String> requestHeaders;

    public RequestHeaders() {
        requestHeaders = new HashMap<>();
    }

    public HashMap<String, String> getHeaderMap() {
        return requestHeaders;
    }

    public void set(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            requestHeaders.put(key, value);
        }
    }

    public void addRequestHeaders(RequestHeaders params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getHeaderMap().entrySet()) {
                requestHeaders.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public String get(String key) {
        return requestHeaders.get(key);
    }

    public void remove(String key) {
        requestHeaders.remove(key);
    }

    public void removeAll() {
        requestHeaders.clear();
    }
}
