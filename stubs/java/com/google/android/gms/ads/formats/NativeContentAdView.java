// Stand-in for the Google Mobile Ads SDK: only the members this project calls; no network.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container for a rendered content ad. It keeps the registered asset views and the ad.
 */
public class NativeContentAdView extends FrameLayout {
    private View mHeadlineView;
    private View mLogoView;
    private MediaView mMediaView;
    private View mImageView;
    private View mCallToActionView;
    private View mAdvertiserView;
    private NativeContentAd mNativeAd;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setLogoView(View view) {
        mLogoView = view;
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

    public void setAdvertiserView(View view) {
        mAdvertiserView = view;
    }

    public void setNativeAd(NativeContentAd nativeAd) {
        mNativeAd = nativeAd;
    }
}
