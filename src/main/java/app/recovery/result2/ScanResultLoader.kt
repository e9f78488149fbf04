/*
 * Shows a finished scan on the fragment. A non-empty list is stored, handed to the adapter and,
 * after a pause, revealed in place of the shimmer. An empty list only stops the shimmer and clears
 * the sort-button flag and selection bar.
 */
package app.recovery.result2

import app.util.AppHelpers
import app.dialogs.ActionRunnable
import app.model.FileAttributes
import app.util.RecoveryUtils
import kotlinx.coroutines.delay

suspend fun loadScanResults(items: ArrayList<FileAttributes>, fragment: VideosListFragment) {
        if (!items.isEmpty()) {
            RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = true
            // The same list instance is kept on the fragment and given to the adapter.
            fragment.items = items
            fragment.adapter.submitList(items)
            // Keep the shimmer up briefly before revealing the list.
            delay(800L)

            fragment.binding.shimmerLayout.stopShimmer()
            AppHelpers.hide(fragment.binding.shimmerLayout)
            fragment.showSelectionBar(true)
            AppHelpers.show(fragment.binding.recoveryRv)
            AppHelpers.enable(fragment.binding.selectAllCheckBox)

            // Only a fresh scan posts the follow-up action; a load after a sort change skips it once.
            if (!fragment.reloadedBySort) {
                fragment.binding.recoveryRv.post(ActionRunnable(fragment, 24))
            }
            // Cleared on every non-empty load, set or not, so the next load counts as fresh.
            fragment.reloadedBySort = false
            RecoveryUtils.sortChangedMain.value = false
        } else {
            // The list view and select-all checkbox are not touched on an empty result.
            RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = false
            fragment.binding.shimmerLayout.stopShimmer()
            AppHelpers.hide(fragment.binding.shimmerLayout)
            fragment.showSelectionBar(false)
        }
    }
