/*
 * Turns Boolean results into screen updates for DocumentsRecovery: key 0 swaps the shimmer for the
 * recovery list, and every other key ends a recovery run and rescans.
 */
package recovery.files.ui

import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery
import logging.AppLogger

/**
 * This is a callback for Boolean results. A value that is not a Boolean makes the cast throw
 * ClassCastException.
 */
class RecoveryResultHandler(val owner: DocumentsRecovery, val key: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (key) {
            0 -> {
                val isSame = value as Boolean
                AppLogger.log(owner, "isListOrderSameAfterSort = $isSame")
                // A false value leaves the screen as it is, and so does a true one while the
                // fragment is not visible.
                if (isSame) {
                    if (owner.isVisible) {
                        AppHelpers.show(owner.binding.recoveryLayout)
                        owner.binding.shimmerLayout.stopShimmer()
                        AppHelpers.hide(owner.binding.shimmerLayout)
                        owner.showEmptyState(false)
                        AppHelpers.show(owner.binding.recoveryRv)
                        AppHelpers.enable(owner.binding.selectAllCheckBox)
                    }
                }
            }

            1 -> {
                val anyRemoved = value as Boolean
                // When true, the reset waits one second on the main looper and also reopens the
                // options dialog; when false it runs at once without that dialog.
                if (anyRemoved) {
                    Handler(Looper.getMainLooper()).postDelayed(RecoveryResetTask(owner, 1), 1000)
                } else {
                    owner.progressDialog?.dismiss()
                    owner.resetSelection()
                    owner.startScan()
                }

            }

            else -> {
                val anyRemoved = value as Boolean
                if (anyRemoved) {
                    // RecoveryResetTask treats keys 1 and 2 alike, so this branch behaves exactly
                    // like key 1.
                    Handler(Looper.getMainLooper()).postDelayed(RecoveryResetTask(owner, 2), 1000)
                } else {
                    owner.progressDialog?.dismiss()
                    owner.resetSelection()
                    owner.startScan()
                }

            }
        }
    }
}
