// Stand-in for the Google Mobile Ads SDK: only the members this project calls; no network.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container for a rendered content ad. It only keeps the registered asset views and the ad, so
 * a test can read them back.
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

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public void setLogoView(View view) {
        mLogoView = view;
    }

    public View getLogoView() {
        return mLogoView;
    }

    public void setMediaView(MediaView view) {
        mMediaView = view;
    }

    public MediaView getMediaView() {
        return mMediaView;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    public View getImageView() {
        return mImageView;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setAdvertiserView(View view) {
        mAdvertiserView = view;
    }

    public View getAdvertiserView() {
        return mAdvertiserView;
    }

    public void setNativeAd(NativeContentAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public NativeContentAd getNativeAd() {
        return mNativeAd;
    }
}
