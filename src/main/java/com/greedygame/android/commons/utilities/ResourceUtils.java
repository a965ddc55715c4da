package com.greedygame.android.commons.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ResourceUtils {
    private static final String RESOURCE_TYPE_STRING="string";
    private static final int INVALID_RESOURCE=-1;
    private static final String GAME_PROFILE_ID_RESOURCE_NAME="greedygame_profile";

    /**
     * Returns the drawable for the given resource id, or null if the context is null.
     */
    public static Drawable getDrawable(Context context, int resource){
        if(context == null){
            return null;
        }
        // The themed overload only exists from API 21; older versions fall back to the unthemed
        // call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return context.getResources().getDrawable(resource,context.getTheme());
        }else {
            return context.getResources().getDrawable(resource);
        }
    }

    /**
     * Returns the color defined in resource, or -1 if the context is null.
     */
    public static int getColor(Context context,int resource){
        if(context == null){
            return INVALID_RESOURCE;
        }

        // Same split as getDrawable, but the themed color overload starts at API 23.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return context.getResources().getColor(resource,context.getTheme());
        }else {
            return context.getResources().getColor(resource);
        }
    }

    /**
     * Returns the game profile id from the app's string resources.
     *
     * @param context
     * @return If the game profile id not provided, it will return blank
     */
    public static String getGameProfileId(Context context){
        String id="";
        if(context != null){
            String pkg = context.getPackageName();
            // Looked up by name at runtime, so the host app supplies the string without a
            // compile-time reference; getIdentifier returns 0 when it is absent.
            int resourceId = context.getResources().getIdentifier(GAME_PROFILE_ID_RESOURCE_NAME,RESOURCE_TYPE_STRING,pkg);
            if(resourceId > 1){
                id=context.getString(resourceId);
            }
        }

        return id;
    }
}
