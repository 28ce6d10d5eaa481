/* Stand-in for the ad network's error type. */
package com.facebook.ads;

/**
 * Carries no error code or message, unlike the ad SDK's AdError.
 */
public class AdError {
}
