// Stands in for the AdMob SDK, which is not served here.
package com.google.android.gms.ads;

/**
 * The size of a banner ad, in dp.
 */
public final class AdSize {
    /** The standard banner, 320 x 50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int m_nWidth;
    final int m_nHeight;

    private AdSize(int nWidth, int nHeight) {
        m_nWidth = nWidth;
        m_nHeight = nHeight;
    }
}
