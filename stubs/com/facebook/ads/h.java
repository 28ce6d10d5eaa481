/*
 * Stand-in for the ad network's interstitial listener under its shortened name: the editor's
 * callbacks for an ad's events (the stand-in ad f never raises any).
 */
package com.facebook.ads;

public interface h {
    void a(a_2 ad);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    /** The ad was closed. */
    void e(a_2 ad);

    /** The ad failed to load. */
    void a(a_2 ad, b error);
}
