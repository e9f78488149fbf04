package app.recovery.collectors

import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery

/**
 * Id 0 refreshes the count view; any other id closes the recovery dialog and clears selection
 * before the options dialog.
 */
class ImagesRecoveryRunnable(
    private val recovery: ImagesRecovery,
    private val actionId: Int
) : Runnable {
    override fun run() {
        when(actionId) {
            0 -> AppHelpers.countUp(recovery.binding.countView, recovery.viewModel.imageCount.value)
            
            else -> {
                recovery.recoveryDialog?.dismiss()
                recovery.resetSelection()
                recovery.startScan()
                recovery.showOptionsDialog()
            }
        }
    }
}
