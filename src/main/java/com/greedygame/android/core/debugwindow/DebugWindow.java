package com.greedygame.android.core.debugwindow;

import android.app.Activity;

import com.greedygame.android.commons.utilities.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the SDK's debug lines for the game being debugged, and logs each one.
 */
public class DebugWindow {
    private static final String TAG = "DbgWndw";
    private static final List<String> mLines = Collections.synchronizedList(new ArrayList<String>());

    public DebugWindow(Activity activity, String gameId) {
        log("Debug window for game " + gameId);
    }

    public static void log(String line) {
        mLines.add(line);
        Logger.d(TAG, line);
    }

    public static List<String> getLines() {
        return new ArrayList<>(mLines);
    }
}
