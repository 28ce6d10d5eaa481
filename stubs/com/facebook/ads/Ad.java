/* Stand-in for the ad network's ad type. */
package com.facebook.ads;

/**
 * Declares no methods, unlike the ad SDK's Ad, which declares destroy.
 */
public interface Ad {
}
