/*
 * Sends one signal: the URL ends in signals/ followed by the path, and the body is the params'
 * string form as UTF-8 JSON. Headers are the NetworkUtilities defaults with the caller's headers
 * added after them. The answer is parsed but never handed to anyone.
 */
package com.greedygame.android.core.network.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.greedygame.android.core.network.NetworkUtilities;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.RequestHeaders;
import com.greedygame.android.core.network.RequestParams;
import com.greedygame.android.core.network.VolleyMan;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POSTs a signal's params as JSON to API_BASE/signals/<path>, with the default headers and the
 * signal's own.
 */
public class SignalsRequest extends Request<byte[]> {
    private final RequestHeaders mHeaders;
    private final RequestParams mParams;

    public SignalsRequest(RequestConstants.SignalPath path, RequestHeaders headers, RequestParams params) {
        // The path is turned into text by string concatenation, that is through its toString.
        super(Method.POST, RequestConstants.API_BASE + "/" + RequestConstants.API.SIGNALS + "/" + path, null);
        mHeaders = headers;
        mParams = params;
        setShouldCache(false);
    }

    public void submit() {
        VolleyMan.getInstance().addToRequestQueue(this);
    }

    @Override
    public Map<String, String> getHeaders() {
        RequestHeaders headers = new RequestHeaders();
        NetworkUtilities.setDefaultHeaders(headers);
        // The caller's headers are added second, so for a key present in both, the result depends
        // on how addRequestHeaders treats an existing key.
        headers.addRequestHeaders(mHeaders);
        return headers.getHeaderMap();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // The body is rebuilt on each getBody call, so a retry sends the params as they are at
        // that moment.
        return mParams.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
    }
}
