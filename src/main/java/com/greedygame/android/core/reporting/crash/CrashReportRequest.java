package com.greedygame.android.core.reporting.crash;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

/**
 * Create a JSON Request which sends the error data to our servers
 *
 */

class CrashReportRequest extends Request<byte[]> {

    // Url where the errors are sent to.
    private static final String ERROR_REPORTING_URL = "https://api.crash-reports.example/v1.6/signals/sdk/crash";

    /**
     * Constants
     */
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s"
            , PROTOCOL_CHARSET);

    private static final int VOLLEY_REQ_EXPIRY_MS = 30000;
    private static final float VOLLEY_INCREMENT_FACTOR = 1.2f;
    private static final int VOLLEY_RETRY_ATTEMPTS = 3;

    private Priority mPriority = Priority.NORMAL;

    private final String mErrorData;
    private final HashMap<String, String> mHeaders;

    /**
     * Constructor to initialize the request
     * The request is set to POST by default. It is also set to retry with
     * an incremental delay with respect to the VOLLEY_INCREMENT_FACTOR.
     */
    CrashReportRequest(String errorData, HashMap<String, String> map) {
        // There is no error listener, so a failed send is never reported back to the caller.
        super(Method.POST, ERROR_REPORTING_URL, null);
        this.mErrorData = errorData;
        // Volley's DefaultRetryPolicy grows the timeout by the factor on each retry: 30000 ms,
        // then 30000 + 36000 = 66000 ms, then 145200 ms. Three retries means up to four attempts
        // in all.
        setRetryPolicy(new DefaultRetryPolicy(VOLLEY_REQ_EXPIRY_MS, VOLLEY_RETRY_ATTEMPTS, VOLLEY_INCREMENT_FACTOR));
        // Caching is off, so every report is actually posted and never answered from a cached
        // response.
        setShouldCache(false);
        mHeaders = map;
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        return mErrorData.getBytes();
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {

    }

    public void setPriority(Priority priority) {
        this.mPriority = priority;
    }


    @Override
    public String getPostBodyContentType() {
        // The legacy post-body path gets the same JSON type as getBodyContentType.
        return getBodyContentType();
    }

    /**
     * Override to handle the exception when the body content is
     * returned for a POST request.
     */
    @Override
    public byte[] getPostBody() {
        byte[] body;
        try {
            body = getBody();
        }catch (AuthFailureError authError) {
            authError.printStackTrace();
            body = "".getBytes();
        }

        return body;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // This returns the map the caller passed in as is, so later changes to that map show up in
        // the request headers.
        return mHeaders;
    }


    @Override
    public String getBodyContentType() {
        // The constructor always uses POST, so these requests always carry the JSON content type.
        return getMethod() == Method.POST ? PROTOCOL_CONTENT_TYPE : super.getBodyContentType();
    }
}
