// Stands in for the AdMob SDK, which is not served here.
package com.google.android.gms.ads;

/**
 * The size of a banner ad.
 */
public final class AdSize {
    /** The standard banner, 320 x 50 dp. */
    public static final AdSize BANNER = new AdSize();

    /**
     * Holds no width or height here, unlike the SDK's AdSize, where BANNER is 320 x 50.
     */
    private AdSize() {
    }
}
