/* Stand-in for the ad network's error type under its shortened name. */
package com.facebook.ads;

public class b {
}
