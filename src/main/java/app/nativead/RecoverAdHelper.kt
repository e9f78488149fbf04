/*
 * Keeps the scanning screen's native ad cache in companion fields, which are shared by every
 * instance for the life of the process. Renders a given ad into a layout binding through
 * NativeAdHelper.
 */
package app.nativead

import android.view.View
import com.brarofen.photo.calbriapps.MyApplication
import com.google.android.gms.ads.nativead.NativeAd
import trackers.NativeAdLayoutBinding

/**
 * Native ads of the scanning screen: one cached ad per type ("native_photo_audio" and
 * "native_video_files") with its fail count, last failure time and load time.
 */
class RecoverAdHelper(val context: MyApplication) {

    private val nativeHelper = NativeAdHelper(context)

    /** Shows ad in the binding's ad block as a small ad; a null ad hides the block. */
    fun showAd(ad: NativeAd?, binding: NativeAdLayoutBinding) {
        binding.loadingAd.visibility = View.GONE
        // The loading placeholder is hidden before populateAdView runs, whether or not an ad is
        // given.
        nativeHelper.populateAdView(ad, binding.adRoot, binding.adFrame, "small")
    }

    companion object {
        var photoAudioAd: NativeAd? = null
        var videoFilesAd: NativeAd? = null
        /**
         * One loading flag covers both ad types.
         */
        var isLoading = false
        var photoAudioFailCount = 0
        var videoFilesFailCount = 0
        var photoAudioFailTime = 0L
        var videoFilesFailTime = 0L
        var photoAudioLoadTime = 0L
        var videoFilesLoadTime = 0L
    }
}
