package com.greedygame.android.core.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The class which abstracts the implementation of Volley.
 */
public class VolleyMan {

    private Context mContext;
    private RequestQueue mRequestQueue;

    /**
     * Singleton. The holder class creates the instance on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private VolleyMan() {    }

    public static VolleyMan getInstance() {
        return SingletonHelper.INSTANCE;
    }

    private static final class SingletonHelper {

        private static final VolleyMan INSTANCE = new VolleyMan();

    }

    /**
     * Initializes the Volley Manager once; later calls are ignored.
     *
     * @param context The context used to create the request queue
     */
    public void init(Context context) {
        // A non-null mContext marks init as done. A null context leaves it unset, so a later call
        // can still initialize.
        if (mContext == null) {
            mContext = context;
            mRequestQueue = getRequestQueue(mContext);
        }
    }

    /**
     * Returns the RequestQueue of the SDK, creating it on first use.
     *
     * @param context The context of the calling class.
     * @return The RequestQueue for the caller
     */
    private RequestQueue getRequestQueue(Context context) {
        // Only the first non-null context creates the queue; later calls return the existing
        // queue.
        mContext = context;
        if (mRequestQueue == null && mContext != null) {
            // Set up the network to use HttpURLConnection as the HTTP client.
            mRequestQueue = Volley.newRequestQueue(mContext, new HurlStack() {
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {

                    HttpURLConnection connection = super.createConnection(url);
                    // HttpURLConnection then follows redirects itself, though only within the same
                    // protocol.
                    connection.setInstanceFollowRedirects(true);
                    return connection;
                }
            });
        }
        return mRequestQueue;
    }

    /**
     * A request added before init has created the queue is dropped without notice.
     */
    public void addToRequestQueue(Request request) {
        if (mRequestQueue != null) {
            mRequestQueue.add(request);
        }
    }

}
