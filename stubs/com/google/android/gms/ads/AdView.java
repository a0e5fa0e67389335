// Stands in for the AdMob SDK, which is not served here.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner ad view. It shows nothing; a load reports its result to the ad listener, and a click
 * on a loaded banner opens its ad, which the user then closes.
 */
public class AdView extends FrameLayout {
    private final AdLoadState m_state = new AdLoadState();

    /** Creates a banner ad view. */
    public AdView(Context context) {
        super(context);
        setClickable(true);
    }

    /** Sets the size of the banner, which shows nothing at any size. */
    public void setAdSize(AdSize adSize) {
    }

    /** Sets the ad unit id that loads are made for. */
    public void setAdUnitId(String adUnitId) {
        m_state.setAdUnitId(adUnitId);
    }

    /** Sets the listener that receives this banner's events. */
    public void setAdListener(AdListener adListener) {
        m_state.setAdListener(adListener);
    }

    /**
     * Loads a banner: reports onAdLoaded when an ad unit id is set, onAdFailedToLoad(1)
     * otherwise, on the main thread.
     */
    public void loadAd(AdRequest adRequest) {
        // The SDK throws IllegalStateException when the size or ad unit id is unset; here a
        // missing id reports error code 1.
        m_state.loadAd();
    }

    /** Opens the ad of a loaded banner: reports onAdClicked, onAdOpened, then onAdClosed. */
    @Override
    public boolean performClick() {
        // No ad content exists, so a click on the view itself reports all three events at once.
        AdListener adListener = m_state.getAdListener();
        if (m_state.isLoaded() && adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
        return super.performClick();
    }
}
