/*
 * Builds the POST that asks the ad server to init: the ad units added through addAdUnitList are
 * sent as a JSON array under "units", with the default headers from NetworkUtilities. submit puts
 * it on the shared Volley queue, and the body is built only when Volley sends it, so all units
 * should be added before submit. A success hands the body, decoded as UTF-8, to onSuccess; a
 * failure goes to onError of the same listener.
 */
package com.greedygame.android.core.network.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.greedygame.android.core.network.NetworkUtilities;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.RequestHeaders;
import com.greedygame.android.core.network.VolleyMan;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POSTs the game's ad units to API_BASE/init; the body of the answer is the campaign.
 */
public class InitRequest extends Request<String> {
    private static final String UNITS = "units";

    private final InitListener mListener;
    /**
     * Accumulates over calls; duplicates are kept and sent more than once.
     */
    private final List<String> mAdUnits = new ArrayList<>();

    public InitRequest(final InitListener listener) {
        super(Method.POST, RequestConstants.API_BASE + "/" + RequestConstants.API.INIT, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        });
        mListener = listener;
        // No response caching, so every init reaches the server.
        setShouldCache(false);
    }

    public void addAdUnitList(List<String> adUnits) {
        mAdUnits.addAll(adUnits);
    }

    public void submit() {
        VolleyMan.getInstance().addToRequestQueue(this);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        RequestHeaders headers = new RequestHeaders();
        NetworkUtilities.setDefaultHeaders(headers);
        return headers.getHeaderMap();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        JSONObject body = new JSONObject();
        try {
            // An empty list still sends {"units":[]}.
            body.put(UNITS, new JSONArray(mAdUnits));
        } catch (org.json.JSONException e) {
            // A list of strings always converts.
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Cache headers are parsed, but with caching turned off in the constructor the answer is
        // not stored.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onSuccess(response);
    }
}
