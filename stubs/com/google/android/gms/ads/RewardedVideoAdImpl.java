// Stands in for the AdMob SDK, which is not served here.
package com.google.android.gms.ads;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The rewarded video ad that MobileAds hands out. A load reports its result to the listener;
 * showing a loaded ad reports it opened, started, completed, rewarded and closed.
 */
final class RewardedVideoAdImpl implements RewardedVideoAd {
    /** The reward that every shown video earns. */
    private static final RewardItem REWARD = new RewardItem() {
        // Fixed here; the SDK takes the reward's type and amount from the ad unit's settings.
        @Override
        public String getType() {
            return "reward";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };

    private final AdLoadState m_state = new AdLoadState();
    private RewardedVideoAdListener m_listener;

    /**
     * The user id is dropped here, where the SDK uses it for server-side reward callbacks.
     */
    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        m_listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest adRequest) {
        m_state.setAdUnitId(adUnitId);
        m_state.load(new AdLoadState.LoadResult() {
            @Override
            public void onLoaded() {
                if (m_listener != null) {
                    m_listener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onFailed(int nErrorCode) {
                if (m_listener != null) {
                    m_listener.onRewardedVideoAdFailedToLoad(nErrorCode);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return m_state.isLoaded();
    }

    @Override
    public void show() {
        m_state.show(new Runnable() {
            @Override
            public void run() {
                // No video plays: all five events arrive in one post, where the SDK spreads them
                // over playback and the user's closing.
                RewardedVideoAdListener listener = m_listener;
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(REWARD);
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
    }
}
