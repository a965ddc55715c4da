/*
 * Creates a text overlay on the UI thread and keeps it in a static weak reference. The static log
 * method can then append to it from any thread without keeping the activity alive. Until the view
 * exists, or after it has been collected, lines go only to the log.
 */
package com.greedygame.android.core.debugwindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.greedygame.android.commons.utilities.Logger;

import java.lang.ref.WeakReference;

/**
 * When debug logging is on, shows the SDK's debug lines over the game activity's content, headed
 * by the game id. Each line is logged too.
 */
public class DebugWindow {
    private static final String TAG = "DbgWndw";
    /**
     * Static so that every DebugWindow and every log call share one overlay; each newer window
     * replaces the reference.
     */
    private static WeakReference<TextView> mView = new WeakReference<>(null);

    public DebugWindow(final Activity activity, final String gameId) {
        if (!Logger.DEBUG) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView view = new TextView(activity);
                view.setText(gameId);
                view.setTextColor(Color.WHITE);
                // An alpha of 160 out of 255 makes the black background partly see-through.
                view.setBackgroundColor(Color.argb(160, 0, 0, 0));
                activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                mView = new WeakReference<>(view);
            }
        });
    }

    public static void log(final String line) {
        Logger.d(TAG, line);
        final TextView view = mView.get();
        if (Logger.DEBUG && view != null) {
            // The append is posted to the view's thread because log may be called off the UI
            // thread.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.append("\n" + line);
                }
            });
        }
    }
}
