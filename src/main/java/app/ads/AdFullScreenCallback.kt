/*
 * Relays AdMob full-screen events for two kinds of ad, chosen by variant. Variant 0 treats target
 * as an AppOpenAdManager. Any other value treats target as an AdResultCallback for the splash
 * interstitial. Each event updates shared flags in AdState and in AppOpenAdManager's companion,
 * writes a log line and sends a Firebase Analytics event. On dismissal the shown ad is dropped;
 * the app open path also starts the next load and stamps lastDismissTime, which onStart checks
 * before showing again. The interstitial path ends dismissal and show failure by passing
 * "AD_DISMISSED" or "AD_FAILED_TO_SHOW" to the callback.
 */
package app.ads

import logging.AppLogger
import android.os.Bundle
import app.splash.ads.AdState
import app.util2.Helpers
import app.util.AppAnalytics
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import app.callbacks.AdResultCallback
import ui.DeviceUtils
import java.util.Calendar

/**
 * The target is cast inside each branch, so passing a target that does not match the variant
 * throws ClassCastException when the first event arrives.
 */
class AdFullScreenCallback(
    val target: Any, val variant: Int
) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        when (variant) {
            0 -> {
                // Called when fullscreen content is dismissed.
                AppLogger.logInfo("onAdDismissedFullScreenContent: called")
                val appOpenAdManager = target as AppOpenAdManager
                // An app open ad is shown once. Nulling it first makes isAdAvailable false, so
                // fetchAd really requests a replacement instead of returning early.
                appOpenAdManager.appOpenAd = null
                // Clearing both flags lets AppOpenAdManager.onStart pass its isAdShowing checks on
                // the next return to the foreground.
                AppOpenAdManager.isAdShowing = false
                AdState.isAdShowing = false
                appOpenAdManager.fetchAd()
                // onStart shows again only when more than 10 whole seconds have passed since this
                // stamp. For example, a return 8 seconds after dismissal gives 8, which is not
                // above 10, so no ad is shown.
                AppOpenAdManager.lastDismissTime = Calendar.getInstance().timeInMillis
                AppAnalytics.firebaseAnalytics.logEvent("app_open_dismissed", Helpers.createStringBundle("item_id", "app_open_dismissed", "app_open_dismissed", "Admob"))
            }

            else -> {
                // The flag is cleared before anything else here, so the state already reads as not
                // showing when the callback below runs.
                AdState.isAdShowing = false
                super.onAdDismissedFullScreenContent()
                AppLogger.log("onAdDismissedFullScreenContent: called")
                // The interstitial is dropped because a full-screen ad object is shown only once;
                // a new one must be loaded.
                AdState.interstitialAd = null
                AppAnalytics.firebaseAnalytics.logEvent(
                    "splashInters_dismissed ", Helpers.createStringBundle("item_id", "splashInters_dismissed ", "splashInters_dismissed ", "Admob")
                )
                AdState.lastShownTime = Calendar.getInstance().timeInMillis
                // The progress dialog is closed before the result is reported, so the caller does
                // not continue behind an open dialog.
                DeviceUtils.progressDialog?.dismiss()
                (target as AdResultCallback).invoke("AD_DISMISSED")
            }
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when (variant) {
            0 -> {
                // An ad that failed to show is dropped, so the next onStart fetches a fresh one.
                super.onAdFailedToShowFullScreenContent(adError)
                (target as AppOpenAdManager).appOpenAd = null
                AppLogger.logInfo("onAdFailedToShowFullScreenContent: due to: ${adError.message}")
                val errorMessage = "${adError.code}, ${adError.message}"
                AppAnalytics.firebaseAnalytics.logEvent(
                    "app_open_failed_to_show", Helpers.createStringBundle("item_id", "app_open_failed_to_show", "app_open_failed_to_show", errorMessage)
                )
            }

            else -> {
                super.onAdFailedToShowFullScreenContent(adError)
                // Zeroing both timestamps makes every elapsed-time check see a very large gap. For
                // example, onStart computes current millis minus 0 in seconds, which is far above
                // 10, so a retry is not held back.
                AdState.lastShownTime = 0L
                AppOpenAdManager.lastDismissTime = 0
                AdState.interstitialAd = null
                // The loading, showing and canShowAd flags are reset together, so the next attempt
                // is not blocked by state left from this failed show.
                AdState.loading = false
                AdState.isAdShowing = false
                AdState.canShowAd = true
                DeviceUtils.progressDialog?.dismiss()
                // Passing null removes every pending callback and message on that handler, so no
                // scheduled timeout fires after the failure is reported.
                AdState.timeoutHandler?.removeCallbacksAndMessages(null)
                DeviceUtils.progressDialog?.dismiss()
                AppAnalytics.firebaseAnalytics.logEvent(
                    "splashInters_showFailed ",
                    Helpers.createStringBundle("item_id", "splashInters_showFailed ", "splashInters_showFailed", "code: ${adError.code}, msg: ${adError.message}")
                )
                AppLogger.log("onAdFailedToShowFullScreenContent: called with error: ${adError.message}")
                (target as AdResultCallback).invoke("AD_FAILED_TO_SHOW")
            }
        }
    }

    override fun onAdImpression() {
        when (variant) {
            0 -> {
                // Called when an impression is recorded for an ad.
                super.onAdImpression()
                // Log the impression in Firebase Analytics
                AppAnalytics.firebaseAnalytics.logEvent("app_open_ad_impression", Helpers.createStringBundle("item_id", "app_open_ad_impression", "app_open_ad_impression", "Admob"))
                AppLogger.logInfo("onAdImpression: called")
            }

            else -> {
                // Called when an impression is recorded for an ad.
                super.onAdImpression()
                // For the interstitial, showing is recorded at impression and the ad reference is
                // dropped at once, so the same object cannot be handed to another show call.
                AdState.isAdShowing = true
                AdState.interstitialAd = null
                AdState.lastShownTime = Calendar.getInstance().timeInMillis
                AppAnalytics.firebaseAnalytics.logEvent(
                    "splashInters_impression ", Helpers.createStringBundle("item_id", "splashInters_impression ", "splashInters_impression", "Admob")
                )
                AppLogger.log("onAdImpression: called")
            }
        }
    }

    override fun onAdShowedFullScreenContent() {
        when (variant) {
            0 -> {
                // Called when fullscreen content is shown
                AppLogger.logInfo("onAdShowedFullScreenContent: called")
                // Both flags are set because onStart reads both: AdState.isAdShowing in its outer
                // test and AppOpenAdManager.isAdShowing in its inner test.
                AdState.isAdShowing = true
                AppOpenAdManager.isAdShowing = true
            }

            else -> {
                super.onAdShowedFullScreenContent()
                AdState.isAdShowing = true
                AppLogger.log("onAdShowedFullScreenContent: called")
                // This bundle is built by hand and holds the event name under item_id plus one key
                // mapped to "Admob".
                val params = Bundle()
                params.putString("item_id", "splashInters_shown")
                params.putString("splashInters_shown", "Admob")
                AppAnalytics.firebaseAnalytics.logEvent("splashInters_shown", params)
            }
        }
    }

    override fun onAdClicked() {
        when (variant) {
            0 -> {
                super.onAdClicked()
                AppLogger.logInfo("onAdClicked: called")
                val params = Bundle()
                params.putString("item_id", "app_open_ad_clicked")
                params.putString("app_open_ad_clicked", "Admob")
                AppAnalytics.firebaseAnalytics.logEvent("app_open_ad_clicked", params)
            }

            else -> {
                // Clicks change no state; they are only counted in analytics.
                super.onAdClicked()
                AppAnalytics.firebaseAnalytics.logEvent(
                    "splashInters_ad_clicked", Helpers.createStringBundle("item_id", "splashInters_ad_clicked", "splashInters_ad_clicked", "AdMob")
                )
            }
        }
    }
}
