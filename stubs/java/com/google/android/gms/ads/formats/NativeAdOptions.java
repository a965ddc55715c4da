// Stand-in for the Google Mobile Ads SDK: only the members this project calls; no network.
package com.google.android.gms.ads.formats;

/**
 * Native ad request options. The stand-in accepts them but they change nothing it delivers.
 */
public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {

        public Builder() {
        }

        public Builder a(boolean value) {
            return this;
        }

        public Builder a(int value) {
            return this;
        }

        public Builder b(int value) {
            return this;
        }

        public NativeAdOptions a() {
            return new NativeAdOptions();
        }
    }
}
