/*
 * Handles the result of the AppOpenAd.load call started by AppOpenAdManager.fetchAd and updates
 * the manager that started it. A failure adds to the counters behind fetchAd's backoff. A success
 * stores the ad and its load time and clears those counters. Both paths reset isLoading so a later
 * fetchAd can load again.
 */
package app.ads

import logging.AppLogger
import app.util2.Helpers
import app.util.AppAnalytics
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Calendar
import java.util.Date

class AppOpenLoadCallback(val manager: AppOpenAdManager) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        val errorMessage = "${loadAdError?.code}, ${loadAdError?.message}"
        AppAnalytics.firebaseAnalytics.logEvent("app_open_failed_load", Helpers.createStringBundle("item_id", "app_open_failed_load", "app_open_failed_load", errorMessage))

        // Increment the failed load count
        AppOpenAdManager.loadFailCount++
        AppOpenAdManager.lastFailTime = Calendar.getInstance().timeInMillis

        // Handle the error.
        AppLogger.logInfo("onAdFailedToLoad: due to: ${loadAdError.message}")
        manager.isLoading = false
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        // Called when an app open ad is loaded.
        AppLogger.logInfo("onAdLoaded: Ad is loaded")
        manager.appOpenAd = appOpenAd

        // Zeroing the counters lifts fetchAd's backoff at once for the next load.
        AppOpenAdManager.loadFailCount = 0
        AppOpenAdManager.lastFailTime = 0

        // Update the time here
        manager.loadTime = Date().time

        AppAnalytics.firebaseAnalytics.logEvent("app_open_loaded", Helpers.createStringBundle("item_id", "app_open_loaded", "app_open_loaded", "Admob"))
        manager.isLoading = false
    }
}
