/*
 * Handles results sent back to the images screen, with actionId choosing how the value is read.
 * With id 0 the value says whether the list order stayed the same after sorting, and a true value
 * on a visible screen swaps the shimmer for the list. With any other id the value is a Boolean
 * outcome: true closes the dialog and rescans after one second through a posted runnable, false
 * closes and clears at once.
 */
package app.recovery.collectors

import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import logging.AppLogger
import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery

class ImagesRecoveryCallback(private val recovery: ImagesRecovery, private val actionId: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (actionId) {
            0 -> {
                 // A null value fails at the !! below and a non-Boolean fails this cast, so
                 // callers must pass a Boolean.
                 val isSame = value as Boolean?
                 AppLogger.log(recovery, "isListOrderSameAfterSort = $isSame")
                 // If the order changed or the screen is hidden, nothing happens here and the
                 // shimmer keeps running.
                 if (isSame!! && recovery.isVisible) {
                    recovery.binding.shimmerLayout.stopShimmer()
                    recovery.binding.recoveryLayout.apply { AppHelpers.show(this) }
                    recovery.binding.shimmerLayout.apply { AppHelpers.hide(this) }
                    recovery.showEmptyState(false)
                    recovery.binding.recoveryRv.apply { AppHelpers.show(this) }
                    recovery.binding.selectAllCheckBox.apply { AppHelpers.enable(this) }
                    
                 }
            }
            
            1 -> {
                val anyRemoved = value as Boolean
                // A true result closes everything one second later on the main thread. Runnable id
                // 1, like 2, takes its non-zero branch and also shows the options dialog.
                if (anyRemoved) Handler(Looper.getMainLooper()).postDelayed(
                    ImagesRecoveryRunnable(recovery, 1), 1000L) else {
                    recovery.recoveryDialog?.dismiss()
                    recovery.resetSelection()
                }
            }
            
            else -> {
                // Any id other than 0 and 1 lands here and behaves the same as id 1, since both
                // runnable ids take the same branch.
                val anyRemoved = value as Boolean
                if (anyRemoved) Handler(Looper.getMainLooper()).postDelayed(
                    ImagesRecoveryRunnable(recovery, 2), 1000L) else {
                    // On false the dialog closes and selection clears without a rescan or the
                    // options dialog.
                    recovery.recoveryDialog?.dismiss()
                    recovery.resetSelection()
                }
            }
        }
    }
}
