// Stand-in for the Google Mobile Ads SDK: only the members this project calls; no network.
package com.google.android.gms.ads;

/**
 * An ad request. The stand-in carries no targeting data.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
