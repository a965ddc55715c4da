// Stand-in for the Facebook Audience Network SDK: only the members this project calls; no network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * A native ad of one placement. A load reports a no-fill error unless a test has handed the
 * stand-in an ad for that placement (setNextAd); the ad is delivered once, on the calling thread.
 * Click and impression reach the listener only through fireClick / fireImpression, once a view
 * is registered.
 */
public class NativeAd {
    private static String[] sNextAd;
    private static NativeAd sLastAd;

    private final String mPlacementId;
    private NativeAdListener mListener;
    // placement id, title, body, call to action, icon url, cover image url
    private String[] mAd;
    private View mView;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        if (sNextAd != null && sNextAd[0].equals(mPlacementId)) {
            mAd = sNextAd;
            sNextAd = null;
            sLastAd = this;
            mListener.onAdLoaded(this);
        } else {
            mListener.onError(this, new AdError("No fill"));
        }
    }

    public String getAdTitle() {
        return mAd[1];
    }

    public String getAdBody() {
        return mAd[2];
    }

    public String getAdCallToAction() {
        return mAd[3];
    }

    public String getAdIconUrl() {
        return mAd[4];
    }

    public String getAdCoverImageUrl() {
        return mAd[5];
    }

    public void registerViewForInteraction(View view) {
        mView = view;
    }

    public void destroy() {
        mListener = null;
    }

    /**
     * Test hook: the ad the next load of this placement delivers.
     */
    public static void setNextAd(String placementId, String title, String body, String callToAction,
                                 String iconUrl, String coverImageUrl) {
        sNextAd = new String[]{placementId, title, body, callToAction, iconUrl, coverImageUrl};
    }

    /** Test hook: a click on the last delivered ad, if its view is registered and it is live. */
    public static void fireClick() {
        if (sLastAd.mView != null && sLastAd.mListener != null) sLastAd.mListener.onAdClicked(sLastAd);
    }

    /** Test hook: an impression of the last delivered ad, if its view is registered and it is live. */
    public static void fireImpression() {
        if (sLastAd.mView != null && sLastAd.mListener != null) sLastAd.mListener.onLoggingImpression(sLastAd);
    }
}
