package com.greedygame.android.commons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

public class DisplayHelper {
    private static DisplayMetrics mMetrics;

    /**
     * Keeps the game activity's display metrics for conversions made without a context.
     */
    public static void saveMetrics(Activity activity) {
        if (activity != null) {
            mMetrics = activity.getResources().getDisplayMetrics();
        }
    }

    /**
     * Converts dp to px with the density capped at the threshold, e.g. 10 dp at density 3 with
     * threshold 2 gives 20 px.
     */
    public static float dpToPxWithThreshold(Context context, float dp, int threshold) {
        DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics() : mMetrics;
        float density = metrics != null ? metrics.density : 1;
        return dp * Math.min(density, threshold);
    }

    /**
     * A black colour whose alpha is the given percentage, e.g. 50 gives 0x7F000000.
     */
    public static int getOpacityHexColor(int opacityPercent) {
        int percent = Math.max(0, Math.min(100, opacityPercent));
        return Color.argb(percent * 255 / 100, 0, 0, 0);
    }
}
