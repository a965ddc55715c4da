package com.greedygame.android;

/**
 * Bridge to a native game engine. The natives are linked by the engine's own library; a pure Java
 * host has none, so callers catch UnsatisfiedLinkError.
 */
public class JavaProxy {

    public static native void onError(String error);

    public static native void onFound();

    public static native void onProceed();

    public static native void onUnavailable();

    public static native void onAvailable(String campaignId);
}
