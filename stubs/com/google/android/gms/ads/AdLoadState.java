// Stands in for the AdMob SDK, which is not served here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The load state that the stand-in ads share: the ad unit id, whether an ad is loaded, and the
 * posting of results to the main thread, where the SDK reports them. A load with an ad unit id
 * succeeds; one without fails as an invalid request.
 */
final class AdLoadState {
    /** The error code of a request that has no ad unit id. */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    /** What a load reports, on the main thread. */
    interface LoadResult {
        /** The ad is loaded. */
        void onLoaded();

        /** The ad failed to load, with the error code. */
        void onFailed(int nErrorCode);
    }

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private String m_strAdUnitId;
    private boolean m_bLoaded;
    private AdListener m_adListener;

    void setAdUnitId(String strAdUnitId) {
        m_strAdUnitId = strAdUnitId;
    }

    void setAdListener(AdListener adListener) {
        m_adListener = adListener;
    }

    AdListener getAdListener() {
        return m_adListener;
    }

    boolean isLoaded() {
        return m_bLoaded;
    }

    /**
     * Loads for a banner or interstitial: reports to the ad listener that is set when the result
     * is delivered.
     */
    void loadAd() {
        load(new LoadResult() {
            @Override
            public void onLoaded() {
                if (m_adListener != null) {
                    m_adListener.onAdLoaded();
                }
            }

            @Override
            public void onFailed(int nErrorCode) {
                if (m_adListener != null) {
                    m_adListener.onAdFailedToLoad(nErrorCode);
                }
            }
        });
    }

    /**
     * Posts the result of a load. The ad counts as loaded from the moment the result is delivered.
     */
    void load(final LoadResult result) {
        // Success here depends only on a non-empty ad unit id, where the SDK requests an ad over
        // the network and can also fail with no fill or a network error.
        final boolean bHasAdUnitId = m_strAdUnitId != null && m_strAdUnitId.length() > 0;
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (bHasAdUnitId) {
                    m_bLoaded = true;
                    result.onLoaded();
                } else {
                    result.onFailed(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    /**
     * Shows the loaded ad: the ad is no longer loaded, and the events of its showing are posted.
     * Does nothing when no ad is loaded.
     */
    void show(Runnable showEvents) {
        if (!m_bLoaded) {
            return;
        }
        m_bLoaded = false;
        m_handler.post(showEvents);
    }
}
