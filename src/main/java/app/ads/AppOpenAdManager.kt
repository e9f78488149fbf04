/*
 * Loads and shows AdMob app open ads when the app returns to the foreground. Activity lifecycle
 * callbacks keep currentActivity pointed at the app's own screen and skip AdMob's AdActivity. The
 * process ON_START observer shows a loaded ad if MainActivity is current; otherwise it calls
 * fetchAd. fetchAd passes an AppOpenLoadCallback, which stores the ad, its load time and the
 * failure counters. AdFullScreenCallback with variant 0 clears the ad after it is shown and
 * triggers the next fetch. The companion fields are static and are shared with both callback
 * classes.
 */
package app.ads

import logging.AppLogger
import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.util.AppHelpers
import app.splash.ads.AdState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.brarofen.photo.calbriapps.MainActivity
import com.brarofen.photo.calbriapps.MyApplication
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import android.text.TextUtils
import config.AdConfig
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * One instance registers itself with the application and the process lifecycle as soon as it is
 * constructed.
 */
class AppOpenAdManager(val application: MyApplication) : LifecycleObserver, Application.ActivityLifecycleCallbacks {

    var appOpenAd: AppOpenAd? = null
    var loadCallback: AppOpenLoadCallback? = null
    var currentActivity: Activity? = null
    /**
     * Set to epoch milliseconds by AppOpenLoadCallback.onAdLoaded; isAdAvailable measures the ad's
     * age from it.
     */
    var loadTime: Long = 0
    /**
     * Set after a load is issued and cleared by both load outcomes, so at most one load runs at a
     * time.
     */
    var isLoading: Boolean = false

    init {
        application.registerActivityLifecycleCallbacks(this)
        // Observe the process lifecycle from the main thread
        CoroutineScope(Dispatchers.Main).launch {
            // ProcessLifecycleOwner's lifecycle must be observed from the main thread, so the call
            // is posted to Dispatchers.Main.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this@AppOpenAdManager)
        }
    }

    /**
     * Loads a new app open ad unless a fresh one exists, the activity is hidden,
     * a load is running or the retry delay after repeated failures has not passed.
     */
    fun fetchAd() {
        // Check if ad is already loaded or if the activity is not visible
        if (isAdAvailable()) {
            return
        }

        // The network check runs only when an activity is known; with no current activity it is
        // skipped.
        currentActivity?.let {
            if (!AppHelpers.isNetworkAvailable(it)) {
                return
            }
        }

        if (isLoading) {
            return
        }

        loadCallback = AppOpenLoadCallback(this)
        try {
            // Back off after too many failed loads
            if (loadFailCount >= AdConfig.maxFailCount) {
                // Once loadFailCount reaches AdConfig.maxFailCount, loads are skipped until
                // AdConfig.retryDelaySeconds have passed since lastFailTime. For example, with a
                // 30-second delay and a failure 20 seconds ago, the method returns.
                if ((TimeUnit.MILLISECONDS.toSeconds(Calendar.getInstance().timeInMillis - lastFailTime)).toInt() < AdConfig.retryDelaySeconds) {
                    return
                }
            }

            // An empty unit id issues no request and leaves isLoading false.
            if (!TextUtils.isEmpty(AdConfig.adUnitId)) {
                val adRequest = AdRequest.Builder().build()
                AppOpenAd.load(
                    application, AdConfig.adUnitId, adRequest,1, loadCallback as AppOpenAd.AppOpenAdLoadCallback
                )
                // isLoading is set only after load returns, so an exception from load leaves it
                // false and the next call can retry.
                isLoading = true
            }
        } catch (e: Exception) {
            AppLogger.logInfo("fetchAd: ${e.message}")
        }
    }

    /*Check if ad exists and can be shown*/
    private fun isAdAvailable(): Boolean {
        // The limit 1000*60*60*4 is 14,400,000 ms, which is 4 hours. An ad loaded 3 hours ago
        // counts as available; one loaded 4 hours ago does not, and fetchAd replaces it.
        return appOpenAd != null && (Date().time - loadTime < 1000 * 60 * 60 * 4)
    }

    /**
     * ActivityLifecycleCallback methods
     */
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    /**
     * This clears currentActivity when any activity is destroyed, even one that is not the current
     * activity.
     */
    override fun onActivityDestroyed(activity: Activity) {
        this.currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {
        // AdMob's own AdActivity is ignored, so the MainActivity check in onStart and the show
        // call both use the app's screen.
        if (activity.localClassName != "com.google.android.gms.ads.AdActivity") {
            this.currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity.localClassName != "com.google.android.gms.ads.AdActivity") {
            this.currentActivity = activity
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {
        if (activity.localClassName != "com.google.android.gms.ads.AdActivity") {
            currentActivity = activity
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // The whole-second difference from lastDismissTime must exceed 10. When lastDismissTime is
        // 0, the difference is huge, so this test passes.
        if (!AdState.isAdShowing && currentActivity is MainActivity && !AdState.isAdShowing && AdState.canShowAd && TimeUnit.MILLISECONDS.toSeconds(Calendar.getInstance().timeInMillis - lastDismissTime)
                .toInt() > 10
        ) {
            // Show the ad only if MainActivity is in the foreground
            if (!isAdShowing && isAdAvailable()) {
                // Variant 0 routes dismissal and show failure back into this manager.
                var fullScreenCallback = AdFullScreenCallback(this, 0)
                appOpenAd?.fullScreenContentCallback = fullScreenCallback
                if (currentActivity != null) {
                    // The 150 ms delay runs before the activity is read again, so if
                    // currentActivity became null during the wait, nothing is shown.
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(150)
                        currentActivity?.let { appOpenAd?.show(it) }
                    }
                }
            } else {
                AppLogger.logInfo("Can not show ad.")
                // fetchAd still returns early when a fresh ad already exists, for example when the
                // ad was skipped only because isAdShowing was true.
                fetchAd()
            }
        }
        AppLogger.logInfo("onStart")
    }

    companion object {
        var isAdShowing = false
        var lastDismissTime = 0L
        var loadFailCount = 0
        var lastFailTime = 0L
    }
}
