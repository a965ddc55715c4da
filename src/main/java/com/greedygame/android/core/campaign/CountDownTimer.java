package com.greedygame.android.core.campaign;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the Looper of the thread that creates it, which can be paused and resumed.
 * onTick comes every interval until the time runs out, then onFinish once.
 */
public abstract class CountDownTimer {

    private final long mInterval;
    private final Handler mHandler;
    private long mMillisLeft;
    private long mStopTime;
    private boolean isRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            synchronized (CountDownTimer.this) {
                if (!isRunning) {
                    return;
                }
                long left = mStopTime - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    isRunning = false;
                    mMillisLeft = 0;
                    onFinish();
                } else {
                    onTick(left);
                    mHandler.postDelayed(this, mInterval > 0 ? Math.min(mInterval, left) : left);
                }
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisLeft = millisInFuture;
        mInterval = countDownInterval;
        mHandler = new Handler(Looper.myLooper());
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized CountDownTimer start() {
        run();
        return this;
    }

    public synchronized void cancel() {
        isRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Stops the countdown and returns the ms that were left.
     */
    public synchronized long pause() {
        if (isRunning) {
            cancel();
            mMillisLeft = Math.max(0, mStopTime - SystemClock.elapsedRealtime());
        }
        return mMillisLeft;
    }

    /**
     * Goes on from where pause stopped and returns the ms left.
     */
    public synchronized long resume() {
        if (!isRunning) {
            run();
        }
        return mMillisLeft;
    }

    private void run() {
        isRunning = true;
        mStopTime = SystemClock.elapsedRealtime() + mMillisLeft;
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }
}
