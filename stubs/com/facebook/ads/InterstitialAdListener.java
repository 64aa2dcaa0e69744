// Stand-in for the ad network's SDK, which is not rebuilt here: only what Splash uses.
package com.facebook.ads;

/** Callbacks of a full-screen ad, all on the main looper. */
public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
