package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads library's interstitial: it never loads, so it never shows, and its
 * listener is never called.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Takes the listener told of the ad's events; with no events, it is never called.
     */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Whether an ad has loaded: never.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
