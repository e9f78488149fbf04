package app.recovery.ui

import android.support.v4.media.session.b_2

/**
 * Action 0 refreshes the progress text. Every other value restarts the scan.
 */
class ResultRunnable(
    val fragment: ScanningFragment,
    val action: Int
) : Runnable {
    override fun run() {
        when (this.action) {
            0 -> {
                // The cast throws if scanProgress has no value yet.
                val progress = (fragment.viewModel.scanProgress.value as Number).toInt()
                b_2.b(fragment.binding.subtitleText, progress)
            }

            1 -> {
                // Order matters: dismiss, reset state, refresh, then start scanning.
                fragment.warningDialog?.dismiss()
                fragment.resetScanState()
                fragment.refreshResults()
                fragment.startScanning()
            }

            else -> {
                fragment.warningDialog?.dismiss()
                fragment.resetScanState()
                fragment.refreshResults()
                fragment.startScanning()
            }
        }
    }
}
