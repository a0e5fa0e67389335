// Stands in for the AdMob SDK, which is not served here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Entry point of the mobile ads.
 */
public final class MobileAds {
    private MobileAds() {
    }

    /** Returns a new rewarded video ad. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad on each call, where the SDK returns one shared instance.
        return new RewardedVideoAdImpl();
    }
}
