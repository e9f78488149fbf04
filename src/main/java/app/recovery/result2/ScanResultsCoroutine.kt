/*
 * Applies a finished scan's video list to the fragment. An empty list hides the sort button and
 * shows the empty-state views. A non-empty list becomes allItems and goes to the adapter, and
 * after an 800 ms suspension the shimmer gives way to the list.
 */
package app.recovery.result2

import app.util.AppHelpers
import app.model.FileAttributes
import app.util.RecoveryUtils
import kotlinx.coroutines.delay

suspend fun scanResultsCoroutine(
    videoList: ArrayList<FileAttributes>,
    fragment: VideosResultFragment
) {
    if (videoList.isEmpty()) {
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = false
        fragment.binding.shimmerLayout.stopShimmer()
        AppHelpers.hide(fragment.binding.shimmerLayout)
        VideosResultFragment.setViewsVisibility(fragment, true)
    } else {
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = true
        fragment.allItems = videoList
        fragment.adapter.submitList(videoList)
        delay(800L)
        fragment.binding.shimmerLayout.stopShimmer()
        AppHelpers.hide(fragment.binding.shimmerLayout)
        VideosResultFragment.setViewsVisibility(fragment, false)
        AppHelpers.show(fragment.binding.recoveryRv)
        AppHelpers.enable(fragment.binding.selectAllCheckBox)
        // ResultActionRunnable kind 0 is posted only for scans that RecoveryStateCallback kind 0
        // did not start. The flag is then cleared; the empty branch leaves it and sortChangedMain
        // unchanged.
        if (!fragment.reloadedBySort) {
            val runnable = ResultActionRunnable(fragment, 0)
            fragment.binding.recoveryRv.post(runnable)
        }
        fragment.reloadedBySort = false
        RecoveryUtils.sortChangedMain.value = false
    }
}
