package app.recovery.ui

import app.util.AppHelpers

/**
 * Action 0 shows the found count. Every other value reloads the list and opens the options dialog.
 */
class ResultRunnable(
    val fragment: ImagesResultFragment,
    val action: Int
) : Runnable {
    override fun run() {
        when (this.action) {
            0 -> {
                // The cast throws if imageCount has no value yet.
                val imageCount = (fragment.viewModel.imageCount.value as Number).toInt()
                AppHelpers.countUp(fragment.binding.subtitleText, imageCount)
            }

            1 -> {
                // Order matters: dismiss, reset the selection, reload, then the options dialog.
                fragment.progressDialog?.dismiss()
                fragment.resetSelection()
                fragment.loadRecoverableImages()
                fragment.showRecoveryOptionsDialog()
            }

            else -> {
                // Order matters: dismiss, reset state, refresh, then start scanning.
                fragment.progressDialog?.dismiss()
                fragment.resetSelection()
                fragment.loadRecoverableImages()
                fragment.showRecoveryOptionsDialog()
            }
        }
    }
}
