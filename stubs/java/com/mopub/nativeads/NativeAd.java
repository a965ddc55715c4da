// Stand-in for the MoPub SDK: only the members this project calls; no network.
package com.mopub.nativeads;

import android.view.View;

/**
 * A loaded native ad. Click and impression reach its event listener only through fireClick /
 * fireImpression, once a view is prepared.
 */
public class NativeAd {
    private static NativeAd sLastAd;

    public interface MoPubNativeEventListener {

        void onImpression(View view);

        void onClick(View view);
    }

    // ad unit id, title, text, call to action, icon image url, main image url
    private final String[] mAd;
    private MoPubNativeEventListener mListener;
    private View mView;

    NativeAd(String[] ad) {
        mAd = ad;
        sLastAd = this;
    }

    public String getTitle() {
        return mAd[1];
    }

    public String getText() {
        return mAd[2];
    }

    public String getCallToAction() {
        return mAd[3];
    }

    public String getIconImageUrl() {
        return mAd[4];
    }

    public String getMainImageUrl() {
        return mAd[5];
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        mListener = listener;
    }

    public void prepare(View view) {
        mView = view;
    }

    public void destroy() {
        mListener = null;
    }

    /** Test hook: a click on the last loaded ad, if its view is prepared and it is live. */
    public static void fireClick() {
        if (sLastAd.mView != null && sLastAd.mListener != null) sLastAd.mListener.onClick(sLastAd.mView);
    }

    /** Test hook: an impression of the last loaded ad, if its view is prepared and it is live. */
    public static void fireImpression() {
        if (sLastAd.mView != null && sLastAd.mListener != null) sLastAd.mListener.onImpression(sLastAd.mView);
    }
}
