// Stands in for the AdMob SDK, which is not served here.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video ad. Its events reach the listener on the main thread.
 */
public interface RewardedVideoAd {
    /** Sets the id of the user the rewards are for. */
    void setUserId(String userId);

    /** Sets the listener that receives this ad's events. */
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    /**
     * Loads an ad for the ad unit id: reports onRewardedVideoAdLoaded when the id is not empty,
     * onRewardedVideoAdFailedToLoad(1) otherwise.
     */
    void loadAd(String adUnitId, AdRequest adRequest);

    /** Returns whether an ad is loaded and not yet shown. */
    boolean isLoaded();

    /**
     * Shows the loaded ad: reports it opened, started, completed, rewarded and closed. Does
     * nothing when no ad is loaded.
     */
    void show();
}
