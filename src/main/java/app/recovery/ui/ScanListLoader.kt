package app.recovery.ui

import app.util.AppHelpers
import app.dialogs.ActionRunnable
import app.model.FileAttributes
import app.util.RecoveryUtils
import kotlinx.coroutines.delay

/**
 * Hands the scanned [items] to the adapter and shows the list, or shows the empty state
 * when there are no items.
 */
internal suspend fun ImagesListFragment.loadScanList(
    items: ArrayList<FileAttributes>,
) {
    // An empty result leaves reloadedBySort and sortChangedMain untouched and keeps the header views
    // visible.
    if (items.isEmpty()) {
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = false
        binding.shimmerLayout.stopShimmer()
        AppHelpers.hide(binding.shimmerLayout)
        toggleHeaderViews(isSelectMode = true)
        return
    }

    RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = true
    allItems = items
    adapter.submitList(items)
    delay(timeMillis = 800L)

    binding.shimmerLayout.stopShimmer()
    AppHelpers.hide(binding.shimmerLayout)
    toggleHeaderViews(isSelectMode = false)
    AppHelpers.show(binding.recoveryRv)
    AppHelpers.enable(binding.selectAllCheckBox)

    // The runnable is posted only when the load was not started by the kind 0 listener.
    if (!reloadedBySort) binding.recoveryRv.post(
        ActionRunnable(this, 20)
    )
    reloadedBySort = false
    RecoveryUtils.sortChangedMain.value = false
}
