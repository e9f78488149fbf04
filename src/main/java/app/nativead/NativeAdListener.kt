/*
 * Handles the outcome of one native ad load started by NativeAdHelper.loadAd. It updates the
 * helper's shared counters and loading flag, logs Firebase events, and informs both the caller's
 * callback and the main activity's current primary fragment. On success it reads the ad from the
 * companion slot matching size, shows it through helper.populateAdView and passes it on. On
 * failure it hides the layout and reports null.
 */
package app.nativead

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.util2.Helpers
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Calendar
import app.util.AppHelpers
import app.util.AppAnalytics

/**
 * adTag carries the ad unit id and appears only in log lines. size chooses the slot: "large" reads
 * largeAd, and any other value reads smallAd.
 */
internal class NativeAdListener(
    private val adTag: String,
    private val layout: ConstraintLayout,
    private val callback: (NativeAd?) -> Unit,
    private val size: String,
    private val container: FrameLayout,
    private val helper: NativeAdHelper
) : AdListener() {
    override fun onAdClicked() {
        super.onAdClicked()

        val bundle: Bundle = Helpers.createStringBundle(
            FirebaseAnalytics.Param.ITEM_ID,
            "native_main_onAdClicked",
            "native_main_onAdClicked",
            "Admob"
        )

        AppAnalytics.firebaseAnalytics.logEvent("native_main_onAdClicked", bundle)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)

        val code: Int =
            adError.code
        val message: String =
            adError.message
        Log.e("native_ad", "native ad Failed; with $adTag code: $code, message: $message")
        // Only the outer layout is hidden; container keeps its visibility and children.
        layout.visibility = View.GONE

        // failCount counts consecutive failures, because onAdLoaded resets it. For example, two
        // failures and then a success leave it at 1, then 2, then 0.
        NativeAdHelper.failCount++
        NativeAdHelper.lastFailTime = Calendar.getInstance().timeInMillis

        val bundle: Bundle = Helpers.createStringBundle(
            FirebaseAnalytics.Param.ITEM_ID,
            "native_main_onAdFailedToLoad",
            "native_main_onAdFailedToLoad",
            "code: ${adError.code}, msg: ${adError.message}"
        )

        AppAnalytics.firebaseAnalytics.logEvent("native_main_onAdFailedToLoad", bundle)

        // callback hears null before the fragment is told, and loading is cleared only after both
        // have run.
        callback.invoke(null)

        val currentFragment = AppHelpers.mainActivity().primaryFragment

        currentFragment?.let {
            (currentFragment as NativeAdCallback).onNativeAdFailed()
        }

        NativeAdHelper.loading = false

    }

    override fun onAdImpression() {
        super.onAdImpression()
        // An impression clears loading too, so the flag drops even on this path.
        NativeAdHelper.loading = false

        val bundle: Bundle = Helpers.createStringBundle(
            FirebaseAnalytics.Param.ITEM_ID,
            "native_main_onAdImpression",
            "native_main_onAdImpression",
            "Admob"
        )

        AppAnalytics.firebaseAnalytics.logEvent("native_main_onAdImpression", bundle)

        Log.e("native_ad", "native ad onAdImpression")
    }

    override fun onAdLoaded() {
        super.onAdLoaded()

        Log.e("native_ad", "native ad loaded with $adTag")

        val bundle = Bundle()
        bundle.putString(
            FirebaseAnalytics.Param.ITEM_ID,
            "native_main_onAdLoaded"
        )
        bundle.putString(
            "native_main_onAdLoaded",
            "Admob"
        )
        AppAnalytics.firebaseAnalytics.logEvent(
            "native_main_onAdLoaded",
            bundle
        )
        NativeAdHelper.failCount = 0
        NativeAdHelper.lastLoadTime = Calendar.getInstance().timeInMillis
        // onAdLoaded receives no ad, so it reads the slot for size. If that slot is still null,
        // populateAdView hides the layout and callback and the fragment both receive null.
        val ad: NativeAd? = if (size == "large") NativeAdHelper.largeAd else NativeAdHelper.smallAd
        layout.visibility = View.VISIBLE
        container.visibility = View.VISIBLE
        helper.populateAdView(ad, layout, container, size)
        callback.invoke(ad)
        val currentFragment = AppHelpers.mainActivity().primaryFragment
        currentFragment?.let {
            (currentFragment as NativeAdCallback).onNativeAdLoaded(ad)
        }
        NativeAdHelper.loading = false
    }
}
