/*
 * Handles a boolean result from the videos screen, with the behavior chosen by a mode set at
 * construction. Mode 0 reveals the list when the sort left its order unchanged. Other modes finish
 * a recovery. On false they close the dialog and rescan at once. On true they wait one second and
 * then hand over to VideosRecoveryDelayedTask, which also shows the options dialog.
 */
package dorvetor

import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery
import logging.AppLogger

class VideosRecoveryResultHandler(
    val recovery: VideosRecovery,
    val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val isSame = value as Boolean?
                AppLogger.log(recovery, "isListOrderSameAfterSort = $isSame")
                // The !! throws when value is null. The list is revealed only when the value is
                // true and the screen is visible; otherwise the views are left as they are.
                if (isSame!! && recovery.isVisible) {
                    AppHelpers.show(recovery.binding.recoveryLayout)
                    recovery.binding.shimmerLayout.stopShimmer()
                    AppHelpers.hide(recovery.binding.shimmerLayout)
                    recovery.showEmptyState(false)
                    AppHelpers.show(recovery.binding.recoveryRv)
                    AppHelpers.enable(recovery.binding.selectAllCheckBox)
                }
            }

            1 -> {
                if (value as Boolean) {
                    // Posting to the main looper runs the task 1000 ms later on the main thread,
                    // whichever thread called invoke.
                    Handler(Looper.getMainLooper()).postDelayed(
                        VideosRecoveryDelayedTask(
                            recovery,
                            1
                        ), 1000
                    )
                } else {
                    // On false the same cleanup runs immediately, but the options dialog is not
                    // shown.
                    recovery.loadingDialog?.dismiss()
                    recovery.resetSelection()
                    recovery.startScan()
                }
            }

            else -> {
                if (value as Boolean) {
                    // Mode 2 takes the delayed task's else branch, which runs the same steps as
                    // its mode 1.
                    Handler(Looper.getMainLooper()).postDelayed(
                        VideosRecoveryDelayedTask(
                            recovery,
                            2
                        ), 1000
                    )
                } else {
                    recovery.loadingDialog?.dismiss()
                    recovery.resetSelection()
                    recovery.startScan()
                }
            }
        }
    }
}
