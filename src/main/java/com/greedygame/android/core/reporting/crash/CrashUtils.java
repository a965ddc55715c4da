/*
 * Flattens a CrashReportData map into a JSONObject keyed by each ReportField's toString, with each
 * Element's value() as the value.
 */
package com.greedygame.android.core.reporting.crash;

import com.greedygame.android.core.reporting.crash.model.CrashReportData;
import com.greedygame.android.core.reporting.crash.model.Element;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CrashUtils {

    /**
     *
     * @param reportData as mentioned in the json format
     * @return the json object for the crash data
     */
    public static JSONObject toJson(CrashReportData reportData) {

        // A null report gives a null object, so callers must handle null.
        if (reportData == null) {
            return null;
        }

        // Keys come from a map keyed by ReportField, so none repeat.
        Map<String, Object> dataMap = new HashMap<>();
        for (Map.Entry<ReportField, Element> entry : reportData.entrySet()) {
            Element element = entry.getValue();
            String key = entry.getKey().toString();
            Object value = element.value();
            dataMap.put(key, value);
        }

        return new JSONObject(dataMap);
    }
}
