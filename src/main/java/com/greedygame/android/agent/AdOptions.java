package com.greedygame.android.agent;

import java.util.ArrayList;
import java.util.List;

/**
 * What the game hands to the SDK: its ad units, its engine, and which mediation partners and
 * crash reporting are enabled.
 */
public class AdOptions {
    public boolean isAdmobEnabled = false;
    public boolean isFacebookEnabled = false;
    public boolean isMopubEnabled = false;
    public boolean isCrashEnabled = false;

    private final List<String> mAdUnitList = new ArrayList<>();
    private String mGameEngine = "";
    private String mEngineVersion = "";

    public AdOptions addAdUnit(String unitId) {
        mAdUnitList.add(unitId);
        return this;
    }

    public AdOptions setGameEngine(String gameEngine, String engineVersion) {
        mGameEngine = gameEngine;
        mEngineVersion = engineVersion;
        return this;
    }

    public List<String> getAdUnitList() {
        return mAdUnitList;
    }

    public String getGameEngine() {
        return mGameEngine;
    }

    public String getEngineVersion() {
        return mEngineVersion;
    }
}
