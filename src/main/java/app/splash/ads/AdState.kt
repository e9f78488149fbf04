package app.splash.ads

import android.os.Handler
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * Shared state of the splash/result interstitial and of full-screen ads in general.
 */
object AdState {
    /** The loaded interstitial waiting to be shown (also read as ad). */
    var interstitialAd: InterstitialAd? = null
    var ad: InterstitialAd?
        get() = interstitialAd
        set(value) { interstitialAd = value }

    /** True while an interstitial request is in flight (also read as isAdLoading and requested). */
    var loading = false
    var isAdLoading: Boolean
        get() = loading
        set(value) { loading = value }
    var requested: Boolean
        get() = loading
        set(value) { loading = value }

    /** True while any full-screen ad is on screen (also read as isShowingAd). */
    var isAdShowing = false
    var isShowingAd: Boolean
        get() = isAdShowing
        set(value) { isAdShowing = value }

    /** Lets the app open ad show on the next return to the app. */
    var canShowAd = true
    var lastShownTime = 0L
    var timeoutHandler: Handler? = null
}
