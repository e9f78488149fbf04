/*
 * Runs a deferred step on the videos screen. Mode 0 counts the subtitle up to the view model's
 * current videoCount. Every other mode closes the loading dialog, clears the selection, starts a
 * new scan and then shows the options dialog.
 */
package dorvetor

import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery

class VideosRecoveryDelayedTask(
    val recovery: VideosRecovery,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> AppHelpers.countUp(recovery.binding.subtitleText, recovery.viewModel.videoCount.value)
            1 -> {
                recovery.loadingDialog?.dismiss()
                recovery.resetSelection()
                recovery.startScan()
                recovery.showOptionsDialog()
            }

            else -> {
                recovery.loadingDialog?.dismiss()
                recovery.resetSelection()
                recovery.startScan()
                recovery.showOptionsDialog()
            }
        }
    }
}
