package app.recovery.collectors

import android.support.v4.media.session.b_2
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
            0 -> b_2.b(recovery.binding.countView, recovery.viewModel.imageCount.value)
            
            else -> {
                recovery.recoveryDialog?.dismiss()
                recovery.resetSelection()
                recovery.startScan()
                recovery.showOptionsDialog()
            }
        }
    }
}
