/*
 * Receives a crash payload as a JSON string in the "error_info" intent extra and posts it through
 * Volley on the IntentService worker thread. onHandleIntent parses the string and calls
 * populateHeaders to move six identifying keys out of the JSON into a header map. It then queues a
 * CrashReportRequest whose body is the remaining JSON. Callers start it with the explicit intent
 * from getIntent and must add the extra themselves.
 */
package com.greedygame.android.core.reporting.crash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.greedygame.android.core.network.VolleyMan;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporterService extends IntentService {

    //Tag for logging
    private static final String TAG = CrashReporterService.class.getSimpleName();

    public CrashReporterService() {
        super(TAG);
    }


    public static Intent getIntent(Context context) {
        return new Intent(context, CrashReporterService.class);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null) {
            Log.d(TAG, "Sending crash from CrashReporterService");
            String errorData = intent.getStringExtra("error_info");
            VolleyMan.getInstance().init(getApplicationContext());
            if(TextUtils.isEmpty(errorData)) {
                Log.d(TAG, "[ERROR] No values to be sent for the crash");
            } else {
                try {

                    // Malformed JSON throws here and is only logged in the catch below, so that
                    // crash is dropped.
                    JSONObject errorJson = new JSONObject(errorData);
                    HashMap<String, String> map = populateHeaders(errorJson);
                    // populateHeaders must run before toString, because it removes the header keys
                    // from errorJson, so the body omits them.
                    CrashReportRequest crashReportRequest = new CrashReportRequest(errorJson.toString(), map);

                    VolleyMan.getInstance().addToRequestQueue(crashReportRequest);
                    Log.d(TAG, "Crash added to Volley request queue");
                } catch(JSONException e) {
                    Log.d(TAG, "Crash not able to add to Volley Queue");
                }
            }
        }

    }


    /**
     * Each of the six keys always gets a header entry, and an absent key becomes an empty string:
     * {"game_id":"g1","x":1} gives game_id=g1, five empty headers, and leaves only x in the
     * object.
     */
    private HashMap<String, String> populateHeaders(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ai5", jsonObject.optString("ai5", ""));
        map.put("session_id", jsonObject.optString("session_id", ""));
        map.put("sdkv", jsonObject.optString("sdkv", ""));
        map.put("sdkn", jsonObject.optString("sdkn", ""));
        map.put("game_id", jsonObject.optString("game_id", ""));
        map.put("advid", jsonObject.optString("advid", ""));
        jsonObject.remove("ai5");
        jsonObject.remove("session_id");
        jsonObject.remove("sdkv");
        jsonObject.remove("sdkn");
        jsonObject.remove("game_id");
        jsonObject.remove("advid");
        return map;
    }
}
