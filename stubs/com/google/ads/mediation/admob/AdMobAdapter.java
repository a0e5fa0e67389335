// Stands in for the AdMob SDK, which is not served here.
package com.google.ads.mediation.admob;

/**
 * The AdMob network adapter. Only its class is used, as the key of a request's network extras.
 */
public final class AdMobAdapter {
    /**
     * Private here, unlike the SDK adapter, which has a public constructor.
     */
    private AdMobAdapter() {
    }
}
