// Stand-in for the MoPub SDK: only the members this project calls; no network.
package com.mopub.nativeads;

/**
 * Why a request gave no ad.
 */
public enum NativeErrorCode {
    NETWORK_NO_FILL
}
