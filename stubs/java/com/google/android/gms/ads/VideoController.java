// Stand-in for the Google Mobile Ads SDK: only the members this project calls; no network.
package com.google.android.gms.ads;

/**
 * Video state of a native ad; only says whether the ad has video content.
 */
public class VideoController {
    private final boolean mHasVideoContent;

    public VideoController(boolean hasVideoContent) {
        mHasVideoContent = hasVideoContent;
    }

    /**
     * @return true when the ad has video content
     */
    public boolean b() {
        return mHasVideoContent;
    }
}
