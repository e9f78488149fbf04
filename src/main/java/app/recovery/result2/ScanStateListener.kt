/*
 * Turns Boolean values from observed state into actions on the fragment. Kinds 0 and 1 act only
 * when the value is true and the fragment is visible. Kind 0 rescans after a sort, kind 1 handles
 * a back request, and any other kind logs the value and reveals the list without rescanning.
 */
package app.recovery.result2

import logging.AppLogger
import app.util.AppHelpers
import app.util2.Helpers

// One listener class serves three observers; kind picks which one.
class ScanStateListener(
    private val fragment: VideosListFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // The cast throws on null or a non-Boolean, so every source observed here must emit
        // Booleans.
        val flag = value as Boolean
        when (kind) {
            0 -> {
                if (flag) {
                    if (fragment.isVisible) {
                        // Set before scanning restarts so that the next loadScanResults run skips
                        // the follow-up action.
                        fragment.reloadedBySort = true
                        fragment.startScanning()
                    }
                }
            }
            1 -> {
                if (flag) {
                    if (fragment.isVisible) {
                        // Back first leaves selection mode and navigates up only when none is
                        // active; a null controller does nothing.
                        if (fragment.isSelectionMode()) {
                            fragment.resetSelection()
                        } else {
                            val navController = AppHelpers.findNavController(fragment)
                            navController?.navigateUp()
                        }
                    }
                }
            }
            else -> {
                // Logged for every value, before the flag or visibility is checked.
                val message = Helpers.concatBoolean("isListOrderSameAfterSort = ", flag)
                AppLogger.log(fragment, message)
                if (flag) {
                    if (fragment.isVisible) {
                        // The same reveal steps as loadScanResults, without the delay, adapter
                        // submit or follow-up action.
                        fragment.binding.shimmerLayout.stopShimmer()
                        AppHelpers.hide(fragment.binding.shimmerLayout)
                        fragment.showSelectionBar(true)
                        AppHelpers.show(fragment.binding.recoveryRv)
                        AppHelpers.enable(fragment.binding.selectAllCheckBox)
                    }
                }
            }
        }
    }
}
