// Stand-in for the Google Mobile Ads SDK (AdMob) class
// com.google.android.gms.ads.interstitial.InterstitialAd: load contacts nothing and hands a local
// ad to the callback; show runs the full-screen callbacks.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        // Always succeeds; the SDK can report failure through onAdFailedToLoad.
        deliver(callback, new InterstitialAd(adUnitId));
    }
}
