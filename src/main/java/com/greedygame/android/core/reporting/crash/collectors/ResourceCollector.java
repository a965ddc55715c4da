/*
 * Supplies the GAME_ID field by reading the app's own string resource named greedygame_profile.
 */
package com.greedygame.android.core.reporting.crash.collectors;

import android.content.Context;

import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.model.Element;
import com.greedygame.android.core.reporting.crash.model.StringElement;

/**
 * Retrieving values from resources.
 * For ex: strings from string resources
 *
 */

public class ResourceCollector extends Collector {

    private static final String GAME_PROFILE_ID_RESOURCE_NAME = "greedygame_profile";
    private static final String RESOURCE_TYPE_STRING = "string";

    private Context mContext;

    ResourceCollector(Context context) {
        super(ReportField.GAME_ID);
        mContext = context;
    }

    @Override
    Element collect(ReportField field) {
        // The field argument is ignored, so any field asked of this collector returns the game id.
        return new StringElement(getGameId());
    }

    private String getGameId() {
        String gameId = "";
        if(mContext != null) {
            String pkgName = mContext.getPackageName();
            // getIdentifier searches the app's package and returns 0 when no such string exists,
            // which leaves gameId empty; a null context also yields an empty string.
            int resId = mContext.getResources().getIdentifier(GAME_PROFILE_ID_RESOURCE_NAME, RESOURCE_TYPE_STRING,
                    pkgName);
            if(resId > 1) {
                gameId = mContext.getString(resId);
            }
        }

        return gameId;
    }
}
