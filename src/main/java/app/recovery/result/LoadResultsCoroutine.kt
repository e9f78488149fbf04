/*
 * Shows scan results. A non-empty list becomes the fragment's items and the adapter's list, and
 * after an 800 ms pause the shimmer stops, the list appears and the sort button flag turns on. An
 * empty list turns the sort flag off, hides the shimmer and calls setViewsVisibility(true).
 */
package app.recovery.result

import app.util.hide
import app.util.enable
import app.util.show
import app.model.FileAttributes
import app.util.RecoveryUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import logging.AppLogger

suspend fun loadResultsCoroutine(
    coroutineScope: CoroutineScope,
    results: ArrayList<FileAttributes>,
    fragment: ScanResultFragment
) {


    if (results.isNotEmpty()) {
        fragment.allItems = results
        fragment.adapter.apply {
            submitList(results)
        }
        // The list is submitted first, and the shimmer stays up for another 800 ms before the list
        // is shown.
        delay(800)

        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = true
        fragment.binding.shimmerLayout.apply {
            stopShimmer()
            hide()
        }
        fragment.setViewsVisibility(false)
        fragment.binding.recoveryRv.show()
        fragment.binding.selectAllCheckBox.enable()
        // FragmentActionRunnable 0 is posted only when no scan set reloadedBySort. The flag is then
        // cleared, so the skip lasts one load.
        if (!fragment.reloadedBySort) {
            fragment.binding.recyclerView.post(FragmentActionRunnable(fragment, 0))
        }
        fragment.reloadedBySort = false
        // sortChangedMain is reset only on a non-empty load; the empty branch leaves it and
        // reloadedBySort unchanged.
        RecoveryUtils.sortChangedMain.value = false
    } else {
        AppLogger.log(coroutineScope,"showHideViewsOnTabChange vallueupdated1 == ${RecoveryUtils.showHideSortBtnRecoveryResultScreen.value}")
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value =false
        fragment.binding.shimmerLayout.apply {
            stopShimmer()
            hide()
        }
        fragment.setViewsVisibility(true)
    }
}
