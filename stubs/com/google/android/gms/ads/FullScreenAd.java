// Part of the stand-in for the Google Mobile Ads SDK (AdMob): what the stand-in app-open and
// interstitial ads share. Showing one draws nothing; it calls the FullScreenContentCallback set
// at the time each step runs (shown and impression, then dismissed), posted to the main thread.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            // Dismissal follows one main-thread message later with no user action, whereas the SDK
            // calls onAdDismissedFullScreenContent only when the user closes the ad.
            handler.post(() -> {
                FullScreenContentCallback later = fullScreenContentCallback;
                if (later != null) {
                    later.onAdDismissedFullScreenContent();
                }
            });
        });
    }

    /** Hands a new ad to the callback on the main thread, as a finished load. */
    protected static <T> void deliver(AdLoadCallback<T> callback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }
}
