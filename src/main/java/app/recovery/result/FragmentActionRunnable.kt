/*
 * Runs one of two actions on a ScanResultFragment, picked by the id given at construction: id 0
 * counts the subtitle up to the view model's file count, and any other id dismisses the progress
 * dialog, clears the selection, starts a scan and shows recovery options, in that order.
 */
package app.recovery.result

import app.util.AppHelpers

class FragmentActionRunnable(
    private val owner: ScanResultFragment,
    private val id: Int
) : Runnable {
    override fun run() {
        when (id) {
            0 -> {
            showFileCount()
        }
        // Id 1 and every other id run the same four steps.
        1 -> {
            dismissAndRescan()
        }
        else -> { // Dismiss dialog, clear selection, start scan, show options
            dismissAndRescanDefault()
        }
        }
    }

    private fun showFileCount() {
        val binding = owner.binding
        // The cast throws if the value is null or not a Number.
        val fileCount = owner.viewModel.fileCount.value as Number
        AppHelpers.countUp(
            binding.subtitleText, fileCount.toInt()
        )
    }

    private fun dismissAndRescan() {
        val fragment = owner
        fragment.progressDialog?.dismiss()
        fragment.clearSelection()
        fragment.startScan()
        fragment.showRecoveryOptionsDialog()
    }

    private fun dismissAndRescanDefault() {
        owner.progressDialog?.dismiss()
        owner.clearSelection()
        owner.startScan()
        owner.showRecoveryOptionsDialog()
    }
}
