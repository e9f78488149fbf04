/*
 * Puts a newly loaded ad into one of four static slots, chosen by kind and type, and replaces
 * whatever ad that slot held before.
 */
package nativead

import app.nativead.NativeAdHelper
import app.nativead.RecoverAdHelper
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Stores a loaded native ad in its cache slot. Kind 0 fills NativeAdHelper's slot for the size
 * ("large" or small); any other kind fills RecoverAdHelper's slot for the ad type
 * ("native_photo_audio" or the video/files one). The AdListener then reads the slot.
 */
class NativeAdLoadListener(val type: String, val kind: Int) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        when (kind) {
            // Any type other than "large" counts as small; for example, "medium" goes into
            // smallAd.
            0 -> if (type == "large") NativeAdHelper.largeAd = nativeAd else NativeAdHelper.smallAd = nativeAd
            else -> if (type == "native_photo_audio") RecoverAdHelper.photoAudioAd = nativeAd else RecoverAdHelper.videoFilesAd = nativeAd
        }
    }
}
