/*
 * Runnable that acts on an AudiosResultFragment by action code: 0 animates the subtitle up to the
 * view model's audio count, and any other value dismisses the progress dialog, resets selection,
 * restarts the scan and shows recovery options.
 */
package app.gallery.audio

import app.util.AppHelpers

class RecoveryProgressTask(val fragment: AudiosResultFragment, val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                // Shows the current progress value
                AppHelpers.countUp(fragment.binding.subtitleText, (fragment.viewModel.audioCount.value as Number).toInt())
            }
            // Case 1 and the else branch run identical steps.
            1 -> {
                fragment.progressDialog?.dismiss()
                fragment.resetSelection()
                fragment.startScan()
                fragment.showRecoveryOptionsDialog()
            }
            else -> {
                fragment.progressDialog?.dismiss()
                fragment.resetSelection()
                fragment.startScan()
                fragment.showRecoveryOptionsDialog()
            }
        }
    }
}
