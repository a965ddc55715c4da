/*
 * Looks up the PackageInfo of the app that owns the given Context, returning null rather than
 * throwing when the package manager is missing or the lookup fails.
 */
package com.greedygame.android.core.reporting.crash.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.greedygame.android.commons.utilities.Logger;

public final class PackageManagerWrapper {
    private static final String TAG = PackageManagerWrapper.class.getSimpleName();


    private final Context context;

    public PackageManagerWrapper(Context context) {
        this.context = context;
    }

    public PackageInfo getPackageInfo() {
        final PackageManager pm = context.getPackageManager();

        PackageInfo packageInfo = null;

        if (pm != null) {
            try {
                // Flag 0 asks for no optional sections; a missing package is logged, while any
                // other Throwable is dropped silently and still yields null.
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.d(TAG, "Failed to find PackageInfo for current App : " + context.getPackageName());
            } catch (Throwable t) {
            }
        }
        return packageInfo;
    }
}
