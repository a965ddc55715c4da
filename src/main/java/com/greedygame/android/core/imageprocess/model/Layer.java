package com.greedygame.android.core.imageprocess.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * This class can be thought as a layer in Operation Descriptor. The actual abstract class, which the
 * operation descriptor holds can be visualized a combination of layers. Each layer could be either an
 * image or a text, which is drawn with some placement, alignment etc.
 */
public class Layer {
    public static final String TYPE = "type";
    public static final String PATH = "path";
    public static final String PLACEMENT = "placement";
    public static final String OPERATIONS = "operations";
    public static final String ELLIPSIZE = "ellipsize";
    public static final String MIN_FONT_SIZE = "min_font_size";
    public static final String FALLBACK_ID = "fallback_id";

    public static final int FALLBACK_INVALID_ID = -1;


    private String mType;
    private String mPath;
    private Placement mPlacement;
    private List<OperationModel> mOperationModels;
    private boolean isEllipsize;
    private boolean isLayerFailed;
    private float mMinFontSize;
    private float mFallbackId;

    /**
     * The JSON object must not be null. Operations are kept only while every object entry in the
     * array builds a valid OperationModel.
     */
    public Layer(JSONObject jsonObject) {
        mType = jsonObject.optString(TYPE);
        mPath = jsonObject.optString(PATH);
        mPlacement = new Placement(jsonObject.optJSONObject(PLACEMENT));
        isEllipsize = jsonObject.optBoolean(ELLIPSIZE);
        mOperationModels = new ArrayList<>();
        mMinFontSize = 10.0F;
        mFallbackId = FALLBACK_INVALID_ID;
        mMinFontSize = jsonObject.optInt(MIN_FONT_SIZE, (int) mMinFontSize);
        mFallbackId = jsonObject.optInt(FALLBACK_ID, (int) mFallbackId);
        JSONArray jsonArray = jsonObject.optJSONArray(OPERATIONS);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Array entries that are not JSON objects are skipped and do not mark the layer
                // invalid.
                JSONObject operationObject = jsonArray.optJSONObject(i);
                if (operationObject != null) {
                    OperationModel operationModel = new OperationModel(operationObject);
                    // One invalid operation discards every operation collected so far and sets the
                    // type to "invalid". This makes isValid false for the whole layer.
                    if (!operationModel.isValid()) {
                        mType = "invalid";
                        mOperationModels.clear();
                        break;
                    }
                    mOperationModels.add(operationModel);
                }
            }
        }
    }

    /**
     * Checks whether this layer is valid or not
     * @return true if valid else false
     */
    public boolean isValid() {
        // Requires a placement whose position has nonzero width and height, and a non-empty type
        // other than the "invalid" marker.
        return mPlacement.isValid() && !TextUtils.isEmpty(mType) && !mType.equals("invalid");
    }


    /**
     * This flag is set after construction and is independent of isValid.
     */
    public void setLayerFailed(boolean hasToSkipLayer) {
        this.isLayerFailed = hasToSkipLayer;
    }

    public boolean isLayerFailed() {
        return isLayerFailed;
    }

    public String getType() {
        return mType;
    }

    public String getPath() {
        return mPath;
    }

    public Placement getPlacement() {
        return mPlacement;
    }

    public List<OperationModel> getOperationModels() {
        return mOperationModels;
    }

    public boolean isEllipsize() {
        return isEllipsize;
    }

    public float getMinFontSize() {
        return mMinFontSize;
    }

    /**
     * This is used to check whether a layer has the operation titled as "use_title"
     *
     * @return true if there is the operation
     */
    public boolean hasTitleOperation() {
        // Stops at the first operation named "use_title". Returns false when the layer has no
        // operations.
        boolean result = false;
        for (int i = 0; i < mOperationModels.size(); i++) {
            if (mOperationModels.get(i).getName().equals("use_title")) {
                result = true;
                break;
            }
        }
        return result;
    }

    public float getFallbackId() {
        return mFallbackId;
    }
}
