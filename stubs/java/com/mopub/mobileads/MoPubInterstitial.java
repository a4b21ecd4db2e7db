// Stand-in for MoPub's MoPubInterstitial (ad service, not available): a blank ad, no network.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads a blank ad: onInterstitialLoaded follows on the main looper. */
    public void load() {
        handler.post(() -> {
            InterstitialAdListener l = listener;
            if (l != null) l.onInterstitialLoaded(this);
        });
    }

    /** Shows the blank ad: onInterstitialShown then onInterstitialDismissed on the main looper. */
    public boolean show() {
        handler.post(() -> {
            InterstitialAdListener l = listener;
            if (l != null) l.onInterstitialShown(this);
        });
        handler.post(() -> {
            InterstitialAdListener l = listener;
            if (l != null) l.onInterstitialDismissed(this);
        });
        return true;
    }
}
