package app.recovery.ui

import android.support.v4.media.session.b_2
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
        RecoveryUtils.loadingState.value = false
        binding.shimmerLayout.stopShimmer()
        b_2.F(binding.shimmerLayout)
        toggleHeaderViews(isSelectMode = true)
        return
    }

    RecoveryUtils.loadingState.value = true
    allItems = items
    adapter.submitList(items)
    delay(timeMillis = 800L)

    binding.shimmerLayout.stopShimmer()
    b_2.F(binding.shimmerLayout)
    toggleHeaderViews(isSelectMode = false)
    b_2.Z(binding.recoveryRv)
    b_2.t(binding.selectAllCheckBox)

    // The runnable is posted only when the load was not started by the kind 0 listener.
    if (!reloadedBySort) binding.recoveryRv.post(
        ActionRunnable(this, 20)
    )
    reloadedBySort = false
    RecoveryUtils.sortChangedMain.value = false
}
