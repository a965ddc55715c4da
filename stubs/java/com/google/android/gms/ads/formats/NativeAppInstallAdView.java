// Stand-in for the Google Mobile Ads SDK: only the members this project calls; no network.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container for a rendered app-install ad. It keeps the registered asset views and the ad.
 */
public class NativeAppInstallAdView extends FrameLayout {
    private View mHeadlineView;
    private View mIconView;
    private MediaView mMediaView;
    private View mImageView;
    private View mCallToActionView;
    private View mStarRatingView;
    private View mPriceView;
    private View mBodyView;
    private View mStoreView;
    private NativeAppInstallAd mNativeAd;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setIconView(View view) {
        mIconView = view;
    }

    public void setMediaView(MediaView view) {
        mMediaView = view;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setStarRatingView(View view) {
        mStarRatingView = view;
    }

    public void setPriceView(View view) {
        mPriceView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setStoreView(View view) {
        mStoreView = view;
    }

    /**
     * This stub only stores the ad; in the Google Mobile Ads SDK this call registers the view for
     * click and impression tracking, which the stub never does.
     */
    public void setNativeAd(NativeAppInstallAd nativeAd) {
        mNativeAd = nativeAd;
    }
}
