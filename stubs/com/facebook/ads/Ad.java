// Stand-in for the ad network's SDK, which is not rebuilt here: only what Splash uses.
package com.facebook.ads;

/** An ad, as handed to the listener's callbacks. */
public interface Ad {
}
