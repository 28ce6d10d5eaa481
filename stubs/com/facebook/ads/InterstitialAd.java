/*
 * Stand-in for the ad network's interstitial ad. The ad service is not rebuilt: this one never
 * loads an ad, so the editor's showAd shows nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    /**
     * Ignores both the context and the placement id, which the ad SDK's InterstitialAd uses to
     * request ads for that placement.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    /** Sets the listener told of the ad's events; as no ad ever loads, it is never told. */
    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Loads an ad: there is no ad service here, so nothing is loaded. */
    public void loadAd() {
    }

    /** Whether an ad is loaded and may be shown: never. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Shows the loaded ad; as none is ever loaded, it shows nothing. */
    public boolean show() {
        return false;
    }
}
