package app.recovery.lambdas

import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery
import logging.AppLogger
import app.util2.Helpers

/**
 * Boolean observer callback for [AudioRecovery] live-data changes.
 * The [kind] field selects which observer body is run.
 */
class AudioRecoveryObserver(
    val recovery: AudioRecovery,
    val kind: Int,
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        // The else branch matches kind 1, except that it posts runnable kind 2.
        when (kind) {
            OBSERVER_LIST_ORDER_SAME_AFTER_SORT -> {
                AppLogger.log(recovery, Helpers.concatBoolean("isListOrderSameAfterSort = ", value))
                // Acts only when the value is true and the fragment is visible. Otherwise it only
                // logs.
                if (value && recovery.isVisible) {
                    AppHelpers.show(recovery.binding.recoveryLayout)
                    recovery.binding.shimmerLayout.stopShimmer()
                    AppHelpers.hide(recovery.binding.shimmerLayout)
                    recovery.showEmptyState(false)
                    AppHelpers.show(recovery.binding.recoveryRv)
                    AppHelpers.enable(recovery.binding.selectAllCheckBox)
                }
                return
            }

            OBSERVER_ITEMS_REMOVED -> {
                if (value) {
                    // The runnable is not kept, so nothing can cancel it. It dismisses and resets
                    // one second later even if the value turns false in between.
                    Handler(Looper.getMainLooper()).postDelayed(
                        AudioRecoveryRunnable(recovery, 1), 1000L
                    )
                } else {
                    // On false, dismiss, clear and rescan run at once, without the options-dialog
                    // step of the delayed path.
                    recovery.progressDialog?.let { it.dismiss() }
                    recovery.resetSelection()
                    recovery.startScan()
                }
                return
            }

            else -> {
                if (value) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        AudioRecoveryRunnable(recovery, 2), 1000L
                    )
                } else {
                    recovery.progressDialog?.let { it.dismiss() }
                    recovery.resetSelection()
                    recovery.startScan()
                }
                return
            }
        }
    }

    companion object {
        // ── Observer kinds ────────────────────────────────────────────────────
        // Logs whether the list order stayed the same after sorting and updates the list views
        private const val OBSERVER_LIST_ORDER_SAME_AFTER_SORT = 0
        // Posts a delayed runnable when true, otherwise dismisses the dialog right away
        private const val OBSERVER_ITEMS_REMOVED = 1
    }
}
