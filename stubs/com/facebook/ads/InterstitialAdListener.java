/*
 * Stand-in for the ad network's interstitial listener: the editor's callbacks for an ad's events
 * (the stand-in InterstitialAd never raises any).
 */
package com.facebook.ads;

/**
 * Declares all six callbacks directly, whereas the ad SDK's listener inherits the last four from
 * AdListener.
 */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
