// Stands in for the AdMob SDK, which is not served here.
package com.google.android.gms.ads.reward;

/**
 * The reward that a watched rewarded video earns.
 */
public interface RewardItem {
    /** Returns the type of the reward. */
    String getType();

    /** Returns the amount of the reward. */
    int getAmount();
}
