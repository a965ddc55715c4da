// Stand-in for the Google Mobile Ads SDK: only the members this project calls; no network.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * A native content ad. Tests build one with the setters and hand it to
 * {@code AdLoader.setNextAd(Object)}. Unset values read as null; without video content h().b() is
 * false.
 */
public class NativeContentAd extends NativeAd {
    private CharSequence mHeadline;
    private CharSequence mBody;
    private CharSequence mCallToAction;
    private CharSequence mAdvertiser;
    private Image mImage;
    private Image mLogo;
    private boolean mHasVideoContent;
    private boolean mDestroyed;

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd nativeContentAd);
    }

    public NativeContentAd() {
    }

    public NativeContentAd setHeadline(String headline) {
        mHeadline = headline;
        return this;
    }

    public NativeContentAd setBody(String body) {
        mBody = body;
        return this;
    }

    public NativeContentAd setCallToAction(String callToAction) {
        mCallToAction = callToAction;
        return this;
    }

    public NativeContentAd setAdvertiser(String advertiser) {
        mAdvertiser = advertiser;
        return this;
    }

    /**
     * The single entry of the image list; null leaves the list null.
     */
    public NativeContentAd setImageUrl(String imageUrl) {
        mImage = imageOf(imageUrl);
        return this;
    }

    public NativeContentAd setLogoUrl(String logoUrl) {
        mLogo = imageOf(logoUrl);
        return this;
    }

    public NativeContentAd setHasVideoContent(boolean hasVideoContent) {
        mHasVideoContent = hasVideoContent;
        return this;
    }

    /**
     * Test hook: whether i() (destroy) has been called.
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

    /** Logo. */
    public Image e() {
        return mLogo;
    }

    /** Call to action. */
    public CharSequence f() {
        return mCallToAction;
    }

    /** Advertiser. */
    public CharSequence g() {
        return mAdvertiser;
    }

    /** Video state; never null. */
    public VideoController h() {
        return new VideoController(mHasVideoContent);
    }

    /** Destroys the ad. */
    public void i() {
        mDestroyed = true;
    }
}
