// Stand-in for the Google Mobile Ads SDK (AdMob) class com.google.android.gms.ads.AdListener:
// ad events, each a no-op unless overridden.
package com.google.android.gms.ads;

/**
 * The SDK's onAdOpened and onAdClosed callbacks are absent here.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }
}
