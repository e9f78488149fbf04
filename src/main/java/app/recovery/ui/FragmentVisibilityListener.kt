/*
 * Handles a Boolean event for an ImagesListFragment, choosing the action by kind: 0 restarts the
 * scan, 1 leaves select mode or navigates up, and any other kind reveals the list. No action runs
 * unless the value is true and the fragment is visible.
 */
package app.recovery.ui

import app.util.AppHelpers
import logging.AppLogger

class FragmentVisibilityListener(
    val fragment: ImagesListFragment,
    val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        // A null or non-Boolean value makes this cast throw.
        val state = value as Boolean
        when (kind) {
            // Starts a new scan while the fragment is shown
            0 -> if (state && fragment.isVisible) {
                // Stops loadScanList from posting its ActionRunnable after this scan's list
                // appears.
                fragment.reloadedBySort = true
                fragment.startScan()
            }

            // Leaves select mode, or navigates back when not selecting
            1 -> if (state && fragment.isVisible) {
                if (fragment.isSelectMode()) {
                    fragment.clearSelection()
                } else {
                    AppHelpers.findNavController(fragment)?.navigateUp()
                }
            }

            // Shows the list again once sorting has finished
            else -> {
                // Logs even when no action follows.
                AppLogger.log(fragment,  "isListOrderSameAfterSort = $state")
                if (state && fragment.isVisible) {
                    fragment.binding.shimmerLayout.stopShimmer()
                    AppHelpers.hide(fragment.binding.shimmerLayout)
                    fragment.toggleHeaderViews(isSelectMode = false)
                    AppHelpers.show(fragment.binding.recoveryRv)
                    AppHelpers.enable(fragment.binding.selectAllCheckBox)
                }
            }
        }
    }
}
