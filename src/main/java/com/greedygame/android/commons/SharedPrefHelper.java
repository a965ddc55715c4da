/*
 * Stores and reads strings in one named private SharedPreferences file. add writes to disk
 * asynchronously through apply, and get returns "" for a key that was never stored.
 */
package com.greedygame.android.commons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in one named SharedPreferences file.
 */
public class SharedPrefHelper {
    private final SharedPreferences mPreferences;

    public SharedPrefHelper(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void add(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return mPreferences.getString(key, "");
    }
}
