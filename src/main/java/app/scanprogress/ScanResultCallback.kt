package app.scanprogress

import logging.AppLogger
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import com.google.android.gms.ads.nativead.NativeAd

// Mode 0 logs a loaded native ad; any other mode marks the screen as scanning.
class ScanResultCallback(
    private val screen: ScanningProgress,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Each cast throws if the value is not the type its mode expects; the Boolean's value is
        // never read.
        if (mode == 0) {
            (value as NativeAd?)

            AppLogger.log(screen, "native_ad_debug: callback == $value")
        } else {
            (value as Boolean)
            screen.updateScanState(RecoveryUtils.SCANNING_STATUS)
        }
    }
}
