package app.recovery.lambdas

import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery

/** Runnable posted by [AudioRecovery]; [kind] selects which body is run. */
class AudioRecoveryRunnable(
    val recovery: AudioRecovery,
    val kind: Int,
) : Runnable {

    override fun run() {
        // Kind 0 updates progress. Kind 1 and every other kind run the same dismiss sequence.
        when (kind) {
            RUNNABLE_PROGRESS -> {
                val binding = recovery.binding
                // The count is read when the runnable fires, not when it was posted.
                AppHelpers.countUp(binding.subtitleText, recovery.viewModel.audioCount.value)
            }
            RUNNABLE_DISMISS -> {
                // Runs in this order: dismiss, clear the selection, rescan, show the options dialog.
                // A null dialog skips only the dismiss step.
                recovery.progressDialog?.let { it.dismiss() }
                recovery.resetSelection()
                recovery.startScan()
                recovery.showOptionsDialog()
            }
            else -> {
                recovery.progressDialog?.let { it.dismiss() }
                recovery.resetSelection()
                recovery.startScan()
                recovery.showOptionsDialog()
            }
        }
    }

    companion object {
        // ── Runnable kinds ───────────────────────────────────────────────────
        // Passes the current recovery count to the progress view
        private const val RUNNABLE_PROGRESS = 0
        // Dismisses the recovery dialog and updates the screen
        private const val RUNNABLE_DISMISS = 1
    }
}
