// Stand-in for the Google Mobile Ads SDK: only the members this project calls; no network.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * A native app-install ad. Tests build one with the setters and hand it to
 * {@code AdLoader.setNextAd(Object)}. Unset values read as null; without video content j().b() is
 * false.
 */
public class NativeAppInstallAd extends NativeAd {
    private CharSequence mHeadline;
    private CharSequence mBody;
    private CharSequence mCallToAction;
    private Double mStarRating;
    private CharSequence mStore;
    private CharSequence mPrice;
    private Image mImage;
    private Image mIcon;
    private boolean mHasVideoContent;
    private boolean mDestroyed;

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd);
    }

    public NativeAppInstallAd() {
    }

    public NativeAppInstallAd setHeadline(String headline) {
        mHeadline = headline;
        return this;
    }

    public NativeAppInstallAd setBody(String body) {
        mBody = body;
        return this;
    }

    public NativeAppInstallAd setCallToAction(String callToAction) {
        mCallToAction = callToAction;
        return this;
    }

    public NativeAppInstallAd setStarRating(Double starRating) {
        mStarRating = starRating;
        return this;
    }

    public NativeAppInstallAd setStore(String store) {
        mStore = store;
        return this;
    }

    public NativeAppInstallAd setPrice(String price) {
        mPrice = price;
        return this;
    }

    /**
     * The single entry of the image list; null leaves the list null.
     */
    public NativeAppInstallAd setImageUrl(String imageUrl) {
        mImage = imageOf(imageUrl);
        return this;
    }

    public NativeAppInstallAd setIconUrl(String iconUrl) {
        mIcon = imageOf(iconUrl);
        return this;
    }

    public NativeAppInstallAd setHasVideoContent(boolean hasVideoContent) {
        mHasVideoContent = hasVideoContent;
        return this;
    }

    /**
     * Test hook: whether k() (destroy) has been called.
     */
    public boolean isDestroyed() {
        return mDestroyed;
    }

    /** Headline. */
    public CharSequence b() {
        return mHeadline;
    }

    /** Images: a one-entry list, or null when no image URL was set. */
    public List<Image> c() {
        return mImage == null ? null : Collections.singletonList(mImage);
    }

    /** Body. */
    public CharSequence d() {
        return mBody;
    }

    /** Icon. */
    public Image e() {
        return mIcon;
    }

    /** Call to action. */
    public CharSequence f() {
        return mCallToAction;
    }

    /** Star rating. */
    public Double g() {
        return mStarRating;
    }

    /** Store. */
    public CharSequence h() {
        return mStore;
    }

    /** Price. */
    public CharSequence i() {
        return mPrice;
    }

    /** Video state; never null. */
    public VideoController j() {
        return new VideoController(mHasVideoContent);
    }

    /** Destroys the ad. */
    public void k() {
        mDestroyed = true;
    }
}
