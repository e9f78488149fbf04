/*
 * Handles the outcome of a native ad load for RecoverAdHelper, keeping one set of counters per ad
 * type in shared RecoverAdHelper fields. Every callback logs a Firebase event whose name is built
 * from type. A successful load resets that type's fail count, reads that type's ad, reveals the
 * binding's ad views and shows the ad through helper.showAd before telling callback and the
 * primary fragment. A failure hides adRoot and reports null. Both paths end by clearing
 * RecoverAdHelper.isLoading.
 */
package app.nativead

import android.os.Bundle
import android.util.Log
import android.view.View
import trackers.NativeAdLayoutBinding
import app.scanprogress.ScanResultCallback
import app.util2.Helpers
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Calendar
import app.util.AppHelpers
import app.util.AppAnalytics

/**
 * type chooses which counters change: "native_photo_audio" updates the photoAudio fields and every
 * other value updates the videoFiles fields. Event names are built from type, so type X logs
 * "X_AdLoaded".
 */
internal class RecoverNativeAdListener(
    private val tag: String,
    private val type: String,
    private val binding: NativeAdLayoutBinding,
    private val callback: ScanResultCallback,
    private val helper: RecoverAdHelper
) : AdListener() {

    override fun onAdClicked() {
        super.onAdClicked()

        val bundle: Bundle = Helpers.createStringBundle(
            FirebaseAnalytics.Param.ITEM_ID,
            "${type}_AdClicked",
            "${type}_AdClicked",
            "Admob"
        )

        AppAnalytics.firebaseAnalytics.logEvent("${type}_AdClicked", bundle)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)

        val code: Int =
            adError.code
        val message: String =
            adError.message
        // The logged count is the sum of both types' fail counts read before this failure is
        // added. For example, counts of 1 and 2 log 3.
        Log.e("native_recover_helper", "native ad Failed; with $tag code: $code, message: $message and type $type count ${RecoverAdHelper.photoAudioFailCount + RecoverAdHelper.videoFilesFailCount}")
        // Only adRoot is hidden; loadingAd and adFrame keep whatever visibility they had.
        binding.adRoot.visibility = View.GONE

        val bundle = Bundle()
        bundle.putString(
            FirebaseAnalytics.Param.ITEM_ID,
            "${type}_AdFailedToLoad"
        )
        bundle.putString(
            "${type}_AdFailedToLoad",
            "code: ${adError.code}, msg: ${adError.message}"
        )
        AppAnalytics.firebaseAnalytics.logEvent(
            "${type}_AdFailedToLoad",
            bundle
        )

        // On failure, this type's load time is zeroed, its fail count grows by one and its
        // last failure time becomes now.
        if(type == "native_photo_audio") RecoverAdHelper.photoAudioLoadTime = 0 else RecoverAdHelper.videoFilesLoadTime = 0

        if(type == "native_photo_audio") RecoverAdHelper.photoAudioFailCount++ else RecoverAdHelper.videoFilesFailCount++

        if(type == "native_photo_audio") RecoverAdHelper.photoAudioFailTime = Calendar.getInstance().timeInMillis else RecoverAdHelper.videoFilesFailTime = Calendar.getInstance().timeInMillis

        // callback receives null before the fragment hears of the failure.
        callback.invoke(null)

        val currentFragment = AppHelpers.mainActivity().primaryFragment

        currentFragment?.let {
            (currentFragment as NativeAdCallback).onNativeAdFailed()
        }

        // isLoading is cleared last, after the counters, callback and fragment have all been
        // updated.
        RecoverAdHelper.isLoading = false
    }

    override fun onAdImpression() {
        super.onAdImpression()
        // An impression also clears isLoading, independent of the load callbacks.
        RecoverAdHelper.isLoading = false

        val bundle: Bundle = Helpers.createStringBundle(
            FirebaseAnalytics.Param.ITEM_ID,
            "${type}_AdImpression",
            "${type}_AdImpression",
            "Admob"
        )

        AppAnalytics.firebaseAnalytics.logEvent("${type}_AdImpression", bundle)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()

        Log.e("native_recover_helper", "native ad loaded with $tag and type$type")

        val bundle = Helpers.createStringBundle(
            FirebaseAnalytics.Param.ITEM_ID,
            "${type}_AdLoaded",
            "${type}_AdLoaded",
            "Admob"
        )

        AppAnalytics.firebaseAnalytics.logEvent("${type}_AdLoaded", bundle)

        // A load resets this type's fail count and stamps its load time.
        if(type == "native_photo_audio") RecoverAdHelper.photoAudioFailCount = 0 else RecoverAdHelper.videoFilesFailCount = 0
        if(type == "native_photo_audio") RecoverAdHelper.photoAudioLoadTime = Calendar.getInstance().timeInMillis else RecoverAdHelper.videoFilesLoadTime = Calendar.getInstance().timeInMillis
        // The ad is read from the type's field rather than passed in. If that field is still null,
        // showAd, callback and the fragment all receive null.
        val ad: NativeAd? = if (type == "native_photo_audio") RecoverAdHelper.photoAudioAd else RecoverAdHelper.videoFilesAd
        // The loading placeholder becomes INVISIBLE, keeping its space, while adRoot and adFrame
        // are shown before the ad is bound into them.
        binding.loadingAd.visibility = View.INVISIBLE
        binding.adRoot.visibility = View.VISIBLE
        binding.adFrame.visibility = View.VISIBLE
        helper.showAd(ad, binding)
        callback.invoke(ad)
        val currentFragment = AppHelpers.mainActivity().primaryFragment
        currentFragment?.let {
            (currentFragment as NativeAdCallback).onNativeAdLoaded(ad)
        }
        // Clearing isLoading last keeps it set while showAd and the listeners run.
        RecoverAdHelper.isLoading = false
    }
}
