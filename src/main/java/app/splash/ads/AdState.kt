/*
 * Process-wide ad state, held as plain mutable fields of a singleton object.
 */
package app.splash.ads

import android.os.Handler
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * Shared state of the splash/result interstitial and of full-screen ads in general.
 */
object AdState {
    /** The loaded interstitial waiting to be shown. */
    var interstitialAd: InterstitialAd? = null

    /** True while an interstitial request is in flight. */
    var loading = false

    /** True while any full-screen ad is on screen. */
    var isAdShowing = false

    /** Lets the app open ad show on the next return to the app. */
    var canShowAd = true
    /**
     * Starts at zero.
     */
    var lastShownTime = 0L
    /**
     * Null until some caller assigns a handler.
     */
    var timeoutHandler: Handler? = null
}
