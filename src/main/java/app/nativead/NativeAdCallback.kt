/*
 * Contract the ad request reports back on; a loaded result may still carry a null ad.
 */
package app.nativead

import com.google.android.gms.ads.nativead.NativeAd

/**
 * A screen with a native ad slot, told when the ad request ends.
 */
interface NativeAdCallback {
    fun onNativeAdFailed()
    fun onNativeAdLoaded(nativeAd: NativeAd?)
}
