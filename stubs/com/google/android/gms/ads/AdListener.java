// Stands in for the AdMob SDK, which is not served here.
package com.google.android.gms.ads;

/**
 * Receives the events of a banner or interstitial ad on the main thread. Every method does
 * nothing here; subclasses override the ones they need.
 */
public abstract class AdListener {
    /** Called when the ad is loaded. */
    public void onAdLoaded() {
    }

    /** Called when the ad failed to load, with the error code (1: invalid request). */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called when the ad is opened. */
    public void onAdOpened() {
    }

    /** Called when the ad is clicked. */
    public void onAdClicked() {
    }

    /** Called when the ad is closed. */
    public void onAdClosed() {
    }
}
