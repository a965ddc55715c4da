/*
 * Callbacks for a countdown being resumed, paused or finished.
 */
package com.greedygame.android.core.campaign;

public interface CountDownListener {

    void onResumed();

    void onPaused();

    void onFinished();
}
