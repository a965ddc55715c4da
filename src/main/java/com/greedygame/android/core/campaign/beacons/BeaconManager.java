/*
 * Owns the beacons of the current campaign and ties them to the activity lifecycle. New beacon
 * JSON replaces the whole set and starts it if the app is in the foreground. Activity pause pauses
 * every beacon, and resume starts them again. isInForeground and isRunning keep a set from being
 * started or paused twice in a row. An unavailable campaign finishes and drops every beacon. The
 * constructor registers the manager with the LifecycleHelper.
 */
package com.greedygame.android.core.campaign.beacons;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.BeaconListener;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.LifecycleHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeaconManager implements BeaconListener,
        CampaignStateListener,
        LifecycleHelper.LifeCycleListener {

    private static final String TAG = "BecMngr";

    private LifecycleHelper mLifecycleHelper;

    private Set<Beacon> mActiveBeacons;

    /**
     * True while the current set has been started and not paused since; it is reset when a new set
     * arrives so that set can start.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Assumed to be in the foreground until the first pause callback.
     */
    private AtomicBoolean isInForeground = new AtomicBoolean(true);

    public BeaconManager(LifecycleHelper lifecycleHelper) {
        mActiveBeacons = new HashSet<>();
        mLifecycleHelper = lifecycleHelper;
        mLifecycleHelper.addLifeCycleListener(this);
    }

    @Override
    public void onFound() {
    }

    @Override
    public void onProceed() {
    }

    @Override
    public void onUnavailable() {
        // Each beacon is finished before the set is cleared so its timer stops rather than running
        // on unreferenced.
        for (Beacon beacon : mActiveBeacons) {
            beacon.finish();
        }
        mActiveBeacons.clear();
    }

    @Override
    public void onAvailable(String campaignId) {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onActivityCreated() {
    }

    @Override
    public void onActivityStarted() {
    }

    @Override
    public void onActivityResumed() {
        isInForeground.set(true);
        startSessionBeacons();
    }

    @Override
    public void onActivityPaused() {
        isInForeground.set(false);
        pauseSessionBeacons();
    }

    @Override
    public void onActivityStopped() {
    }

    @Override
    public void onActivityDestroyed() {

    }

    @Override
    public void onBeaconAvailable(JSONArray beaconsArray) {
        // A null or empty array leaves the current beacons untouched.
        if (beaconsArray != null && beaconsArray.length() > 0) {
            // initialize new beacon objects
            for (Beacon beacon : mActiveBeacons) {
                beacon.finish();
            }
            mActiveBeacons.clear();
            // Cleared so the startSessionBeacons call below can switch it to true and start the
            // new set.
            isRunning.set(false);
            int length = beaconsArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonBeacon = beaconsArray.optJSONObject(i);
                if (jsonBeacon != null) {
                    Logger.d(TAG, jsonBeacon.toString());
                    Beacon beacon = new Beacon(jsonBeacon);
                    //Indicates if the beacon has a valid URL
                    if(beacon.isValid())
                        mActiveBeacons.add(beacon);
                }
            }
            Logger.d(TAG, "Active beacons: " + mActiveBeacons.size());
            startSessionBeacons();
        } else {
            Logger.d(TAG, "No Beacons available.");
        }
    }

    @Override
    public void onBeaconNotAvailable() {
        // Stays on the activity lifecycle, so running and later beacons still pause with the game.
    }

    public synchronized void startSessionBeacons() {
        // compareAndSet means repeated resume calls start the beacons only once per pause; a
        // beacon already running would only log if started again.
        if (isInForeground.get() && isRunning.compareAndSet(false, true)) {
            // start beacons.
            for (Beacon beacon : mActiveBeacons) {
                beacon.start();
                Logger.d(TAG,"Beacon id  " + beacon.getId() + " started.");
            }
        }
    }

    public synchronized void pauseSessionBeacons() {
        // Pauses only when in the background and running; getAndSet clears the running flag so the
        // next resume restarts every beacon from its saved time.
        if (!isInForeground.get() && isRunning.getAndSet(false)) {
            // pause beacons.
            for (Beacon beacon : mActiveBeacons) {
                beacon.pause();
                Logger.d(TAG,"Beacon id  " + beacon.getId() + " paused.");
            }
        }
    }
}
