/* Stand-in for the ad network's ad type under its shortened name. */
package com.facebook.ads;

public interface a_2 {
}
