// Stand-in for MoPub's MoPubErrorCode (ad service, not available): a few error codes.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_TIMEOUT,
    INTERNAL_ERROR
}
