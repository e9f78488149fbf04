/*
 * Records the result of the splash interstitial load in AdState and logs a matching Firebase
 * event. A load stores the ad, a failure clears any stored ad, and both clear AdState.loading.
 */
package app.splash.ads

import logging.AppLogger
import app.util2.Helpers
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import app.util.AppAnalytics

class SplashInterstitialCallback : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Handle the error.
        AdState.interstitialAd = null
        // On failure the ad is cleared before loading drops, so no earlier ad remains once loading
        // is false.
        AdState.loading = false

        val bundle = Helpers.createStringBundle(
            FirebaseAnalytics.Param.ITEM_ID,
            "splashInters_loadFailed",
            "splashInters_loadFailed",
            "code: ${adError.code}, msg: ${adError.message}"
        )

        AppAnalytics.firebaseAnalytics.logEvent("splashInters_loadFailed", bundle)

        // The log line carries only the message, while the event bundle above also carries the
        // error code.
        AppLogger.log("Interstitial Ad failed to load due to: ${adError.message}")
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        AppLogger.log("Interstitial Ad is loaded.")
        AdState.interstitialAd = interstitialAd

        val bundle = Helpers.createStringBundle(
            FirebaseAnalytics.Param.ITEM_ID,
            "splashInters_loaded",
            "splashInters_loaded",
            "Admob"
        )

        AppAnalytics.firebaseAnalytics.logEvent("splashInters_loaded", bundle)

        // On success loading is cleared last, after interstitialAd has been stored and the event
        // logged.
        AdState.loading = false
    }
}
