/*
 * Wraps android.util.Log so that every message carries a tag built from a fixed prefix, the
 * caller's tag and SDK_VERSION. The d variants and logLargeString write at verbose level, and only
 * the d variants are gated by DEBUG. DEBUG, SDK_VERSION and previousProfileTime are static, so
 * they are shared by every caller.
 */
package com.greedygame.android.commons.utilities;

import android.util.Log;

public class Logger {
    private static final String TAG_PREFIX = "GG";
    public static String SDK_VERSION = "";
    private static long previousProfileTime = System.currentTimeMillis();
    private static final String CHECK_DEBUG_PREFIX="GG_";
    /**
     * Starts false, so d calls print nothing until checkDebug runs or a caller sets this directly.
     */
    public static boolean DEBUG=false;

    public static void i(String tag, String message){
        Log.i(getTag(tag),message);
    }
    public static void d(String tag,String message){
        if(DEBUG) Log.v(getTag(tag),message);
    }

    public static void d(String tag,String message,Throwable e){
        if(DEBUG) Log.v(getTag(tag),"[ERROR] " + message + "\nError: " + e.getLocalizedMessage());
    }

    /**
     * Recursion splits the text into 3000-character pieces, so 7000 characters log as 3000, 3000
     * and 1000.
     */
    public static void logLargeString(String tag, String message) {
        if(message.length() > 3000) {
            Log.v(getTag(tag),message.substring(0, 3000));
            logLargeString(tag,message.substring(3000));
        } else {
            Log.v(getTag(tag),message);
        }
    }

    public static void e(String tag,String message){
        Log.e(getTag(tag),message);
    }

    public static void e(String tag, String message, Exception e){
        Log.e(getTag(tag),message + "\nException: " + e.getMessage());
        e.printStackTrace();
    }

    /**
     * With tag "Net" and an empty SDK_VERSION, the result is "GG[Net][]".
     */
    private static String getTag(String tag) {
        return new StringBuilder()
                .append(TAG_PREFIX)
                .append("[")
                .append(tag)
                .append("]")
                .append("[")
                .append(SDK_VERSION)
                .append("]")
                .toString();
    }

    public static void checkDebug(String tag){
        // Setting DEBUG for one tag changes it for every tag, because the flag is a single static
        // value.
        DEBUG = Log.isLoggable(CHECK_DEBUG_PREFIX + tag,Log.DEBUG);
    }

    /**
     * The first call measures from class load, and each later call measures from the previous
     * call.
     */
    public static void logProfiler(String message) {
        long now = System.currentTimeMillis();
        Log.d("PROFILE", message + "\nTime difference: " + (now - previousProfileTime) + " ms");
        previousProfileTime = now;
    }
}
