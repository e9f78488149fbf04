/*
 * Drives the scanning screen's progress display from a CountDownTimer that ticks every 50 ms,
 * starting from the remaining time held in tickState. Each tick writes the remaining time back
 * into tickState, updates the bar and the percentage text, and switches the subtitle to a
 * longer-wait message once. Finishing fills the bar and navigates away from the screen.
 */
package app.scanprogress

import android.os.CountDownTimer
import logging.AppLogger
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import kotlin.jvm.internal.Ref

class ScanCountdownTimer(
    private val tickState: Ref.LongRef,
    private val totalMillis: Long,
    private val screen: ScanningProgress,
    private val messageFlag: Ref.BooleanRef,
    private val messageThresholdMillis: Long
) : CountDownTimer(tickState.element, 50) {

    override fun onTick(millisUntilFinished: Long) {
        // Time elapsed up to the previous tick
        val elapsedMillis = totalMillis - tickState.element

        AppLogger.log(this, "countDowns->$elapsedMillis")

        // This is the share of totalMillis that has passed by this tick. For example, a
        // totalMillis of 10000 with 7500 remaining gives 25. A totalMillis of 0 would throw on the
        // division.
        val progress = (((totalMillis - millisUntilFinished) * 100) / totalMillis).toInt()
        // It is stored after elapsedMillis is computed, so the bar shows elapsed time as of the
        // previous tick while the text shows the current one.
        tickState.element = millisUntilFinished

        screen.binding.progressBar.progress = elapsedMillis.toInt()
        screen.binding.hintText.text = "$progress%"

        // Shown once, when the remaining time drops to the threshold
        if (!messageFlag.element && millisUntilFinished <= messageThresholdMillis) {
            messageFlag.element = true
            val newText = screen.getString(R.string.this_may_take_longer_for_unsynced_folders)
            screen.binding.subtitleText.text = newText
        }
    }

    override fun onFinish() {
        // The bar is forced to its max so it ends full, even though the bar value set on the last
        // tick lagged one tick behind.
        screen.binding.progressBar.progress = screen.binding.progressBar.max
        screen.binding.hintText.text = "100%"
        cancel()
        AppLogger.log(this, "scanningissuedebug2")
        ScanningProgress.navigateToScreen(screen)
    }
}
