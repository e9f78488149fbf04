package recovery.files.ui

import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.b_2
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery
import common.AppLogger

/**
 * This is a callback for Boolean results. A p1 that is not a Boolean makes the cast throw
 * ClassCastException.
 */
class RecoveryResultHandler(val owner: DocumentsRecovery, val key: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (key) {
            0 -> {
                val it = p1 as Boolean
                val l = owner
                AppLogger.log(owner, "isListOrderSameAfterSort = $it")
                if (it) {
                    // Views change only while the fragment is visible. A false result does
                    // nothing.
                    if (l.isVisible) {
                        b_2.Z(l.binding.recoveryLayout)
                        l.binding.shimmerLayout.stopShimmer()
                        b_2.F(l.binding.shimmerLayout)
                        l.showEmptyState(false)
                        b_2.Z(l.binding.recoveryRv)
                        b_2.t(l.binding.selectAllCheckBox)
                    }
                }
            }

            1 -> {
                val it = p1 as Boolean
                val l = owner
                if (it) {
                    // On success, the reset waits 1000 ms on the main looper and also refreshes
                    // results. On failure it runs at once, without refreshResults.
                    Handler(Looper.getMainLooper()).postDelayed(RecoveryResetTask(l, 1), 1000)
                } else {
                    l.progressDialog?.dismiss()
                    l.resetSelection()
                    l.startScan()
                }

            }

            else -> {
                val it = p1 as Boolean
                val l = owner
                if (it) {
                    // Keys 1 and 2 both reach the non-zero branch of RecoveryResetTask, so they
                    // behave alike.
                    Handler(Looper.getMainLooper()).postDelayed(RecoveryResetTask(l, 2), 1000)
                } else {
                    l.progressDialog?.dismiss()
                    l.resetSelection()
                    l.startScan()
                }

            }
        }
    }
}
