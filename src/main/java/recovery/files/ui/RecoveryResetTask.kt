/*
 * Runs one of two tasks by key: key 0 hands the subtitle and current fileCount value to
 * AppHelpers.countUp; any other key dismisses progress, clears selection, rescans and opens the
 * options dialog.
 */
package recovery.files.ui

import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery

class RecoveryResetTask(val owner: DocumentsRecovery, val key: Int) : Runnable {
    override fun run() {
        when (key) {
            0 -> {
                AppHelpers.countUp(owner.binding.subtitleText, owner.viewModel.fileCount.value)
            }

            else -> {
                owner.progressDialog?.dismiss()
                owner.resetSelection()
                owner.startScan()
                owner.showOptionsDialog()
            }
        }

    }
}
