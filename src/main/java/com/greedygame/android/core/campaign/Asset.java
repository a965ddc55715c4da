/*
 * Builds a campaign asset from a JSON object. The "type" string is mapped to a Type constant, and
 * the "data" object is wrapped in UnitData. isValid holds only when both were found and the unit
 * data reports itself valid. The local path stays null until a caller sets it.
 */
package com.greedygame.android.core.campaign;

import android.net.Uri;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.units.UnitData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Asset {

    private static final String TAG="AsetObj";

    private static final String DATA="data";
    private static final String TYPE="type";

    enum Type{

        NATIVE("native"),
        FLOAT("float");

        private final String value;


        /**
         * Filled once by the static block below, keyed by each constant's string value, so
         * valueFor returns null for any code not listed, such as "banner".
         */
        private static final Map<String, Type> map = new HashMap<>();
        static {
            for (Type e : Type.values()) {
                map.put(e.value, e);
            }
        }

        public static Type valueFor(String code) {
            return map.get(code);
        }

        Type(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
        @Override
        public String toString() {
            return value;
        }
    }

    private Type mType;
    private UnitData mUnitData;

    /**
     * The saved local path of the asset.
     */
    private Uri mLocalPath;

    Asset(JSONObject rawJson ) {

        // A missing "type" key gives an empty string, which has no entry in the map, so mType
        // becomes null.
        mType = Type.valueFor(rawJson.optString(TYPE));

        JSONObject unitData = rawJson.optJSONObject(DATA);
        // This is null when "data" is absent or is not an object, which leaves mUnitData null and
        // makes isValid false.
        if(unitData == null){
            Logger.d(TAG,"[ERROR] No raw data was found in asset. Cannot create unit data");
        }else {
            mUnitData = new UnitData(unitData);
        }
    }


    public void setLocalPath(Uri path){
        mLocalPath=path;
    }

    public Uri getLocalPath(){
        return mLocalPath;
    }

    boolean isValid(){
        return mUnitData != null && mUnitData.isValid() && mType != null;
    }

    public UnitData getUnitData() {
        return mUnitData;
    }

    public Type getType() {
        return mType;
    }
}
