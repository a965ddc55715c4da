/*
 * Registers with the Application when constructed and passes each activity lifecycle callback on
 * to its listeners, without the activity itself. On resume and on pause it first resumes or pauses
 * the WaitManager timer, then tells the listeners. Callbacks arrive for every activity of the app,
 * not only the game's.
 */
package com.greedygame.android.core.campaign;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Relays the app's activity lifecycle to the registered listeners, and pauses and resumes the
 * campaign wait timer with the game's activity.
 */
public class LifecycleHelper implements Application.ActivityLifecycleCallbacks {

    public interface LifeCycleListener {

        void onActivityCreated();

        void onActivityStarted();

        void onActivityResumed();

        void onActivityPaused();

        void onActivityStopped();

        void onActivityDestroyed();
    }

    /**
     * Copy-on-write lets a listener be added during a dispatch; the running loop keeps iterating
     * its old snapshot.
     */
    private final List<LifeCycleListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * The context's application context must be an Application, or the cast throws.
     */
    public LifecycleHelper(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        // Adding a listener that is already present (by equals) is ignored, so each listener hears
        // an event once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (LifeCycleListener listener : mListeners) {
            listener.onActivityCreated();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (LifeCycleListener listener : mListeners) {
            listener.onActivityStarted();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The timer resumes before the listeners hear of the resume, just as pause stops it first.
        WaitManager.getInstance().resumeTimer();
        for (LifeCycleListener listener : mListeners) {
            listener.onActivityResumed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        WaitManager.getInstance().pauseTimer();
        for (LifeCycleListener listener : mListeners) {
            listener.onActivityPaused();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (LifeCycleListener listener : mListeners) {
            listener.onActivityStopped();
        }
    }

    /**
     * Saved instance state is not passed on to listeners.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (LifeCycleListener listener : mListeners) {
            listener.onActivityDestroyed();
        }
    }
}
