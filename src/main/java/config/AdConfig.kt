/*
 * Global ad and update settings, held as vars on a singleton. A value written anywhere is seen by
 * every later reader, and nothing here checks ranges or formats. The two functions let one
 * coroutine context element act as a whole context. A lookup or a removal matches only when the
 * element's own key equals the key asked for.
 */
package config

import coroutine.context.ContextElement
import coroutine.context.ContextKey
import coroutine.context.CoroutineContext
import coroutine.context.EmptyContext

/**
 * Ad switches, ad unit ids and retry limits read by the ad code (the ids are AdMob's public test
 * units). Also holds the default get/minusKey of a single coroutine context element.
 */
object AdConfig {
    /** Small native ad on the language onboarding screen. */
    var nativeEnabled = true
    var smallAdId = "ca-app-pub-3940256099942544/2247696110"

    /** Large native ad on the home screen. */
    var nativeAdsEnabled = true
    var nativeAdUnitId = "ca-app-pub-3940256099942544/2247696110"

    /** Native ads on the scanning screen, by type. */
    var photoAudioAdEnabled = true
    var photoAudioAdUnitId = "ca-app-pub-3940256099942544/2247696110"
    var photoAudioFailLimit = 3
    /**
     * Counted in seconds, so 60 is one minute. A reader that needs milliseconds must multiply by
     * 1000.
     */
    var photoAudioTimeoutSeconds = 60
    var videoFilesAdEnabled = true
    var videoFilesAdUnitId = "ca-app-pub-3940256099942544/2247696110"
    var videoFilesFailLimit = 3
    var videoFilesTimeoutSeconds = 60

    /** Native ad failures allowed before waiting retryIntervalSeconds; also the cache lifetime. */
    var maxFailCount = 3
    /**
     * Also in seconds, like every other duration in this object.
     */
    var retryIntervalSeconds = 60

    /** App open ad; after maxFailCount failures no load for retryDelaySeconds. */
    var adUnitId = "ca-app-pub-3940256099942544/9257395921"
    var retryDelaySeconds = 60

    /** Splash interstitial. */
    var showAds = true
    var splashInterstitialId = "ca-app-pub-3940256099942544/1033173712"
    var exitOnDismiss = false

    /** In-app update: true checks on every resume of home. */
    var isCustomUpdate = false

    /**
     * The cast to E cannot be checked at runtime, hence the suppression. Matching keys is what
     * makes it hold, because a key names one element type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <E : ContextElement> get(element: ContextElement, key: ContextKey<E>): E? =
        if (element.key == key) element as E else null

    /**
     * Removing the element's own key leaves EmptyContext. Any other key returns the element
     * unchanged, so for an element whose key is not InterceptorKey, minusKey(element,
     * InterceptorKey) returns that element itself.
     */
    fun minusKey(element: ContextElement, key: ContextKey<*>): CoroutineContext =
        if (element.key == key) EmptyContext else element
}
