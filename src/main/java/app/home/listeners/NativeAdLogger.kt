package app.home.listeners

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.nativead.NativeAd
import logging.AppLogger

class NativeAdLogger(val fragment: FragmentActivity, val kind: Int) : (Any?) -> Unit {

    /**
     * Both kinds log the same message; p1 must be a NativeAd or null, or the cast throws.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val p1 = p1 as NativeAd?
                AppLogger.log(
                    fragment,
                    "native_ad_debug: callback == $p1"
                )
            }
            else -> {
                val p1 = p1 as NativeAd?
                AppLogger.log(
                    fragment,
                    "native_ad_debug: callback == $p1"
                )
            }
        }
    }
}
