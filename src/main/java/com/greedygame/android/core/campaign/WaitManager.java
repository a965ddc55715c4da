/*
 * Runs one process-wide countdown that tells a listener when a wait ends, and pauses and resumes
 * it with the host activity. startWait builds the timer on a fresh background looper thread.
 * pauseTimer and resumeTimer act on whatever timer exists at that moment and pass the event on to
 * the same listener. The volatile isPaused flag is shared between callers and the waiter thread,
 * so a pause that arrives before the timer is built is applied right after the timer starts.
 */
package com.greedygame.android.core.campaign;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.greedygame.android.commons.utilities.Logger;

/**
 * Singleton that handles timed refreshes
 */
public class WaitManager {

    private static final String TAG = "WaitMngr";

    /**
     * Written by pauseTimer and resumeTimer on the caller's thread and read on the waiter thread,
     * so it is volatile and the posted runnable sees the latest value.
     */
    private volatile boolean isPaused = false;

    private CountDownTimer mTimer;

    private CountDownListener mWaitListener;

    private HandlerThread mWaiterThread;

    /**
     * Lazy holder idiom: INSTANCE is created when SingletonHelper is first loaded, which is the
     * first call to this method.
     */
    public synchronized static WaitManager getInstance() {
        return SingletonHelper.INSTANCE;
    }

    private static class SingletonHelper {

        private static final WaitManager INSTANCE = new WaitManager();
    }

    private WaitManager() {

    }

    /**
     * Replaces any previous timer and listener, and starts a new HandlerThread on every call to
     * run the countdown, quitting the one before with any timer it had not yet built. The tick
     * interval is a third of the wait, e.g. 9000 ms ticks every 3000 ms.
     */
    public void startWait(final int time, CountDownListener waitListener) {

        Logger.d(TAG, "start timer called");
        mWaitListener = waitListener;

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mWaiterThread != null) {
            mWaiterThread.quit();
        }
        mWaiterThread = new HandlerThread("WaiterThread");
        mWaiterThread.start();
        // getLooper waits until the new thread has prepared its looper, so the Handler below is
        // always bound to the waiter thread.
        Looper looper = mWaiterThread.getLooper(); // will block if thread is not started
        Handler startHandler = new Handler(looper);
        startHandler.post(new Runnable() {

            @Override
            public void run() {

                mTimer = new CountDownTimer(time, time / 3) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        Logger.d(TAG, "onTick " + millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {

                        Logger.d(TAG, "Countdown finished");
                        // Notifies whichever listener the latest startWait stored, then clears
                        // mTimer so pauseTimer and resumeTimer do nothing until the next wait.
                        mWaitListener.onFinished();
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        mTimer = null;
                    }
                };

                mTimer.start();

                // If pauseTimer ran before this runnable, mTimer was still null and nothing was
                // paused then, so the pending pause is applied here.
                if (isPaused) {

                    Logger.d(TAG, "Activity currently paused so pausing the timer");
                    if (mTimer != null) {
                        mTimer.pause();
                    }
                }
            }
        });
    }

    /**
     * Clears the pause flag even when no timer exists, so a wait started later runs unpaused; the
     * listener hears onResumed only if a timer exists.
     */
    public void resumeTimer() {

        isPaused = false;
        if (mTimer != null) {

            Logger.d(TAG, "Timed refresh resumed");
            long remainingTime = mTimer.resume();
            Logger.d(TAG, "Remaining time: " + remainingTime);
            mWaitListener.onResumed();
        }
    }

    /**
     * Sets the flag even without a timer, so a wait whose timer is still being built starts
     * paused; onPaused fires only for an existing timer.
     */
    public void pauseTimer() {

        isPaused = true;
        if (mTimer != null) {

            Logger.d(TAG, "Timed refresh paused");
            long millisRemaining = mTimer.pause();
            Logger.d(TAG, "Remaining time: " + millisRemaining);
            mWaitListener.onPaused();
        }
    }
}
