// Stands in for the AdMob SDK, which is not served here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. A load reports its result to the ad listener; showing a loaded ad reports it
 * opened and then closed.
 */
public final class InterstitialAd {
    private final AdLoadState m_state = new AdLoadState();

    /** Creates an interstitial ad. */
    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id that loads are made for. */
    public void setAdUnitId(String adUnitId) {
        m_state.setAdUnitId(adUnitId);
    }

    /** Sets the listener that receives this ad's events. */
    public void setAdListener(AdListener adListener) {
        m_state.setAdListener(adListener);
    }

    /**
     * Loads an ad: reports onAdLoaded when an ad unit id is set, onAdFailedToLoad(1) otherwise,
     * on the main thread.
     */
    public void loadAd(AdRequest adRequest) {
        // The SDK throws IllegalStateException without an ad unit id; here onAdFailedToLoad(1) is
        // reported.
        m_state.loadAd();
    }

    /** Returns whether an ad is loaded and not yet shown. */
    public boolean isLoaded() {
        return m_state.isLoaded();
    }

    /**
     * Shows the loaded ad: reports onAdOpened, then onAdClosed, on the main thread. Does nothing
     * when no ad is loaded.
     */
    public void show() {
        // No screen is shown: closed follows opened at once, where the SDK waits for the user.
        m_state.show(new Runnable() {
            @Override
            public void run() {
                AdListener adListener = m_state.getAdListener();
                if (adListener != null) {
                    adListener.onAdOpened();
                    adListener.onAdClosed();
                }
            }
        });
    }
}
