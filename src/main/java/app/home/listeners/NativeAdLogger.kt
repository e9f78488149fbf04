package app.home.listeners

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.nativead.NativeAd
import logging.AppLogger

class NativeAdLogger(val activity: FragmentActivity, val kind: Int) : (Any?) -> Unit {

    /**
     * Both kinds log the same message; ad must be a NativeAd or null, or the cast throws.
     */
    override fun invoke(ad: Any?) {
        when (kind) {
            0 -> {
                val nativeAd = ad as NativeAd?
                AppLogger.log(
                    activity,
                    "native_ad_debug: callback == $nativeAd"
                )
            }
            else -> {
                val nativeAd = ad as NativeAd?
                AppLogger.log(
                    activity,
                    "native_ad_debug: callback == $nativeAd"
                )
            }
        }
    }
}
