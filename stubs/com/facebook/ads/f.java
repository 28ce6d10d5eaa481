/*
 * Stand-in for the ad network's interstitial ad under its shortened name. The ad service is not
 * rebuilt: this one never loads an ad, so the editor's showAd shows nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class f {
    private h listener;

    public f(Context context, String placementId) {
    }

    /** Sets the listener told of the ad's events. */
    public void a(h listener) {
        this.listener = listener;
    }

    /** Loads an ad: there is no ad service here, so nothing is loaded. */
    public void a() {
    }

    /** Whether an ad is loaded and may be shown: never. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad; as none is ever loaded, it shows nothing. */
    public void c() {
    }
}
