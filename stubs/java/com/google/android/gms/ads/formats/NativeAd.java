// Stand-in for the Google Mobile Ads SDK: only the members this project calls; no network.
package com.google.android.gms.ads.formats;

import android.net.Uri;

/**
 * Base of the native ad formats.
 */
public abstract class NativeAd {

    /**
     * An image asset of a native ad, known by its URI.
     */
    public static class Image {
        private final Uri mUri;

        public Image(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }

    /**
     * Null for a null URL, otherwise an image with the parsed URL.
     */
    static Image imageOf(String url) {
        return url == null ? null : new Image(Uri.parse(url));
    }
}
