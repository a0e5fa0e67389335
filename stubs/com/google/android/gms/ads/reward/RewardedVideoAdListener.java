// Stands in for the AdMob SDK, which is not served here.
package com.google.android.gms.ads.reward;

/**
 * Receives the events of a rewarded video ad on the main thread.
 */
public interface RewardedVideoAdListener {
    /** Called when the ad is loaded. */
    void onRewardedVideoAdLoaded();

    /** Called when the ad is opened. */
    void onRewardedVideoAdOpened();

    /** Called when the video starts playing. */
    void onRewardedVideoStarted();

    /** Called when the ad is closed. */
    void onRewardedVideoAdClosed();

    /** Called when the user has earned the reward. */
    void onRewarded(RewardItem rewardItem);

    /** Called when the user leaves the app from the ad. */
    void onRewardedVideoAdLeftApplication();

    /** Called when the ad failed to load, with the error code (1: invalid request). */
    void onRewardedVideoAdFailedToLoad(int errorCode);

    /** Called when the video has played to its end. */
    void onRewardedVideoCompleted();
}
