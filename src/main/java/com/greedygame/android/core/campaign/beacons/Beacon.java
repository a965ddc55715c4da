/*
 * One tracking beacon read from JSON. After each tick period of running time it sends a tracker
 * request to every URL, and runs repeat_count+1 times unless its expiry deadline passes first. The
 * constructor reads the JSON values and clamps them. start and pause move a BeaconState machine
 * and drive an android.os.CountDownTimer whose tick interval is the check interval. The timer
 * callbacks update mTimeLeft, detect expiry and schedule the next run. start, pause and finish are
 * synchronized on the instance; the timer callbacks are not.
 */
package com.greedygame.android.core.campaign.beacons;

import android.os.CountDownTimer;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.network.requests.TrackerRequest;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Beacon {

    private static final String TAG = "BecnObj";
    /**
     * The wall-clock time of this beacon's latest tick (or timer start), which pause uses to
     * correct mTimeLeft.
     */
    private long mLastTickTime = 0;
    /**
     * Static, so every Beacon instance shares it; pause overwrites it before each use.
     */
    private static long mMillisSinceLastTick =0;

    /**
     * Shared counter that gives each beacon a distinct id, starting at 1.
     */
    private static AtomicInteger mIdGenerator = new AtomicInteger(0);

    //Keys
    public static final String BEACONS = "beacons";
    private static final String TICK_TIME = "tick";
    private static final String CHECK_INTERVAL = "check_tick";
    private static final String EXPIRY = "expiry";
    private static final String REPEAT_COUNT = "repeat_count";
    private static final String URL = "url";

    // constraints
    private static final int TICK_TIME_MIN = 1000;
    private static final int CHECK_INTERVAL_MIN = 500;
    private static final int MIN_REPEAT_COUNT = 0;
    /**
     * The value -1 in the JSON means the beacon never expires.
     */
    private static int INDETERMINATE_EXPIRY_VALUE = -1;

    //Values as read from json, and taken according to the constraints
    private long mTickTime = TICK_TIME_MIN;
    private long mExpiryTime;
    /**
     * Time still to run in the current period; each tick updates it and pause reduces it, so a
     * later start resumes from here.
     */
    private long mTimeLeft = TICK_TIME_MIN;
    private long mCheckInterval = CHECK_INTERVAL_MIN;
    private int mAllowedRepeatCount = MIN_REPEAT_COUNT;
    private ArrayList<String> mUrlList = new ArrayList<>();

    private int mId = mIdGenerator.addAndGet(1);
    private int mRunCount;
    private CountDownTimer mTimer;

    private BeaconState mBeaconState;

    private enum BeaconState {
        INITIALISED,
        RUNNING,
        PAUSED,
        CANCELLED,
        EXPIRED,
        COMPLETE,
    }

    /**
     * A beacon with no URLs is cancelled at once, which makes isValid false, so BeaconManager
     * drops it.
     */
    Beacon(JSONObject jsonBeacon) {
        setValues(jsonBeacon);
        Logger.d(TAG, "Initializing Beacon " + mId);
        mBeaconState = BeaconState.INITIALISED;
        if (mUrlList.size() == 0) {
            Logger.d(TAG,"[ERROR] Beacon cancelled because no url has been found.");
            mBeaconState = BeaconState.CANCELLED;
        }
    }

    public int getId() {
        return mId;
    }

    private void setValues(JSONObject jsonBeacon) {
        setTickTime(jsonBeacon.optInt(TICK_TIME, TICK_TIME_MIN));
        setCheckInterval(jsonBeacon.optInt(CHECK_INTERVAL, CHECK_INTERVAL_MIN));
        // optInt without a default returns 0 when the key is missing, which means a single run.
        setRepeatCount(jsonBeacon.optInt(REPEAT_COUNT));
        setExpiry(jsonBeacon.optInt(EXPIRY, INDETERMINATE_EXPIRY_VALUE));
        JSONArray jsonArray = jsonBeacon.optJSONArray(URL);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++)
                mUrlList.add(jsonArray.optString(i));
        }
    }

    /**
     * To check whether a beacon is expired or not we check if current system-time has exceeded (>)
     * current system-time + given expiry from json
     */
    private void setExpiry(long expiryFromJson) {
        // Example: expiry 60000 read at time T gives a deadline of T+60000. The overflow check
        // keeps very large values at Long.MAX_VALUE. A negative value other than -1 sets 0, a
        // deadline already passed, so start marks the beacon expired.
        if (expiryFromJson == INDETERMINATE_EXPIRY_VALUE)
            this.mExpiryTime = Long.MAX_VALUE;
        else if (expiryFromJson >= 0) {
            if (expiryFromJson > Long.MAX_VALUE - System.currentTimeMillis())
                this.mExpiryTime = Long.MAX_VALUE;
            else
                this.mExpiryTime = System.currentTimeMillis() + expiryFromJson;
        }
        else
            this.mExpiryTime = 0;
    }

    /**
     * The time a beacon has to run before its urls are tracked, as specified by the json
     */
    private void setTickTime(long tickTime) {
        // Values below 1000 ms keep the default of 1000 for both the tick time and the time left.
        if (tickTime >= TICK_TIME_MIN) {
            this.mTickTime = tickTime;
            mTimeLeft = mTickTime;
        }
    }

    /**
     * The interval after which to check if Beacon has expired
     */
    private void setCheckInterval(long checkInterval) {
        // setTickTime runs first, so the interval must be at least 500 and below the tick time;
        // e.g. tick 2000 with check_tick 3000 falls back to 500.
        if (checkInterval >= CHECK_INTERVAL_MIN && checkInterval < mTickTime) {
            this.mCheckInterval = checkInterval;
        }
        else {
            this.mCheckInterval = CHECK_INTERVAL_MIN;
        }
    }

    /**
     * Beacon will run repeatCount+1 times; if not specified, repeatCount = 0, ie run once
     */
    private void setRepeatCount(int repeatCount) {
        if (repeatCount >= MIN_REPEAT_COUNT)
            this.mAllowedRepeatCount = repeatCount;
        else
            this.mAllowedRepeatCount = MIN_REPEAT_COUNT;
    }

    /**
     * Only INITIALISED and PAUSED beacons start; any other state just logs. INITIALISED resets the
     * run count, while PAUSED keeps it and continues from mTimeLeft.
     */
    protected synchronized void start() {
        switch (mBeaconState) {
            case INITIALISED:
                mRunCount = 0;
                if (!isExpired()) {
                    runTimer(mTimeLeft);
                }
                else {
                    mBeaconState = BeaconState.EXPIRED;
                    onExpiry();
                }
                break;

            case PAUSED:
                if (!isExpired()) {
                    runTimer(mTimeLeft);
                }
                else {
                    mBeaconState = BeaconState.EXPIRED;
                    onExpiry();
                }
                break;
            default:
                Logger.d(TAG, "Beacon " + mId + " start called with a not valid state");
                break;
        }
    }

    /**
     * Each run builds a new timer; stamping mLastTickTime first lets a pause before the first tick
     * still measure the elapsed time.
     */
    private void runTimer(long duration) {
        mLastTickTime = System.currentTimeMillis();
        mTimer = new CountDownTimer(duration, mCheckInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeft = millisUntilFinished;
                mLastTickTime = System.currentTimeMillis();
                // Expiry is checked every check interval; once expired the timer is cancelled, so
                // onFinish never runs and no URL fires or further run is scheduled.
                if (isExpired() && mBeaconState != BeaconState.EXPIRED) {
                    Logger.d(TAG, "Beacon " + mId + " onTick initialize " + millisUntilFinished +
                            " ms leftCHECK interval system time" + mLastTickTime);
                    mBeaconState = BeaconState.EXPIRED;
                    onExpiry();
                    mTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                Logger.d(TAG, "Beacon " + mId + " finished");
                // URLs fire only if the deadline has not passed. E.g. repeat_count 2 gives runs 1
                // to 3, each restarting with the full mTickTime; after the third the state becomes
                // COMPLETE.
                if (mExpiryTime >= System.currentTimeMillis())
                    onComplete();
                mTimeLeft = 0;
                mRunCount += 1;
                if (mRunCount < mAllowedRepeatCount + 1) {
                    runTimer(mTickTime);
                } else if (mRunCount == mAllowedRepeatCount + 1) {
                    mBeaconState = BeaconState.COMPLETE;
                }
            }
        };
        mTimer.start();
        mBeaconState = BeaconState.RUNNING;
    }

    synchronized void pause() {
        Logger.d(TAG, "Beacon " + mId + " paused");
        // Time since the last tick or timer start; e.g. mTimeLeft 4000 at the last tick and a
        // pause 300 ms later leaves 3700.
        mMillisSinceLastTick=System.currentTimeMillis() - mLastTickTime;
        if (mBeaconState == BeaconState.RUNNING) {
            mTimer.cancel();
            //Remove the time after CHECK interval until the actual pause has happened
            if(mMillisSinceLastTick>0)
                mTimeLeft -= mMillisSinceLastTick;
            Logger.d(TAG,"cancelling timer with time left"+mTimeLeft+"SECONDS UNTIL PAUSE"+
            mMillisSinceLastTick);
            mBeaconState = BeaconState.PAUSED;
            Logger.d(TAG, "Beacon " + mId + " has run " + mRunCount + " times and shall last for " + mTimeLeft);
        }
    }

    /**
     * Cancels the timer whatever the state and marks the beacon CANCELLED, so any later start only
     * logs.
     */
    synchronized void finish() {
        if (mTimer != null)
            mTimer.cancel();
        mBeaconState = BeaconState.CANCELLED;
    }

    /**
     * INITIALISED, RUNNING and PAUSED count as valid.
     */
    boolean isValid() {
        switch (mBeaconState) {
            case CANCELLED:
            case EXPIRED:
            case COMPLETE:
                return false;
        }
        return true;
    }

    /**
     * Strict less-than: a deadline equal to now is not yet expired, which matches the >= check in
     * onFinish.
     */
    private boolean isExpired() {
        return mExpiryTime < System.currentTimeMillis();
    }

    private void onExpiry() {
        Logger.d(TAG, "Beacon " + mId + " expired at " + System.currentTimeMillis());
    }

    private void onComplete() {
        // Submits one TrackerRequest per URL in list order.
        for (int i = 0; i < mUrlList.size(); i++) {
            new TrackerRequest(mUrlList.get(i), false).submit();
            Logger.d(TAG, "Beacon " + mId + " time period complete: runCount " + mRunCount);
        }
    }
}
