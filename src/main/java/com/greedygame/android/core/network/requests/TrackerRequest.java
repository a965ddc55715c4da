/*
 * Fires a tracker URL as a GET through the shared Volley queue and drops the reply. The caller
 * chooses whether Volley may cache it; GGS2SActivity passes false for click trackers.
 */
package com.greedygame.android.core.network.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.greedygame.android.core.network.VolleyMan;

/**
 * A GET of a tracker URL; the answer is not read.
 */
public class TrackerRequest extends Request<byte[]> {

    public TrackerRequest(String url, boolean shouldCache) {
        super(Method.GET, url, null);
        setShouldCache(shouldCache);
    }

    public void submit() {
        VolleyMan.getInstance().addToRequestQueue(this);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
    }
}
