/*
 * Receives a campaign's beacon array, or word that there is none.
 */
package com.greedygame.android.core.campaign;

import org.json.JSONArray;

public interface BeaconListener {

    void onBeaconAvailable(JSONArray beaconsArray);

    void onBeaconNotAvailable();
}
