package com.greedygame.android.core.imageprocess.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One operation of a layer, known by its name, such as "use_title".
 */
public class OperationModel {
    public static final String NAME = "name";

    private final String mName;

    public OperationModel(JSONObject jsonObject) {
        mName = jsonObject.optString(NAME);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mName);
    }

    public String getName() {
        return mName;
    }
}
