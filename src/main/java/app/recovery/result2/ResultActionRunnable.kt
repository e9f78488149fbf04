/*
 * Runs one fragment action picked by an integer id: id 0 counts the subtitle up to the view
 * model's video count, and any other id dismisses the progress dialog, resets and restarts the
 * scan, then shows the recovery options dialog.
 */
package app.recovery.result2

import app.util.AppHelpers

class ResultActionRunnable(
    private val host: VideosResultFragment,
    private val actionId: Int
) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> updateVideoCount()
            1 -> dismissAndRescan()
            else -> dismissAndRescanDefault()
        }
    }

    private fun dismissAndRescanDefault() {
        host.progressDialog?.dismiss()
        host.resetScanState()
        host.startScan()
        host.showRecoveryOptionsDialog()
    }

    private fun dismissAndRescan() {
        host.progressDialog?.dismiss()
        host.resetScanState()
        host.startScan()
        host.showRecoveryOptionsDialog()
    }

    private fun updateVideoCount() {
        // The video count must hold a non-null Number, or the cast throws.
        AppHelpers.countUp(
            targetView = host.binding.subtitleText,
            count = (host.viewModel.videoCount.value as Number).toInt()
        )
    }
}
