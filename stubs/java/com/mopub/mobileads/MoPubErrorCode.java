// Stand-in for MoPub's MoPubErrorCode (ad service, not available): the type of a failure's code; the stand-in ad never fails.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
