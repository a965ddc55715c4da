// Stand-in for the Facebook Audience Network SDK: only the members this project calls; no network.
package com.facebook.ads;

/**
 * Told about one native ad's load, clicks and impressions.
 */
public interface NativeAdListener {

    void onAdLoaded(NativeAd ad);

    void onError(NativeAd ad, AdError error);

    void onAdClicked(NativeAd ad);

    void onLoggingImpression(NativeAd ad);
}
