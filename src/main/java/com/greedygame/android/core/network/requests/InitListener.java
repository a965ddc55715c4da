/*
 * Callback of the init request: the response body, or Volley's error.
 */
package com.greedygame.android.core.network.requests;

import com.android.volley.VolleyError;

public interface InitListener {

    void onSuccess(String response);

    void onError(VolleyError error);
}
