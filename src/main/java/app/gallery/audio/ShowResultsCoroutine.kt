/*
 * Applies one scan result list to the fragment's views. An empty list hides the sort button and
 * shows the empty state. A non-empty list is stored and submitted, and the sort button and list
 * are revealed after an 800 ms pause.
 */
package app.gallery.audio

import app.util.AppHelpers
import logging.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.model.FileAttributes
import app.util.RecoveryUtils

suspend fun showResultsCoroutine(coroutineScope: CoroutineScope, results: ArrayList<FileAttributes>, fragment: AudiosResultFragment) {
    if (results.isEmpty()) {
        AppLogger.log(coroutineScope,"showHideViewsOnTabChange vallueupdated1 == " + RecoveryUtils.showHideSortBtnRecoveryResultScreen.value)
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = false
        fragment.binding.apply {
            shimmerLayout.stopShimmer()
            AppHelpers.hide(shimmerLayout)
            fragment.toggleLoadingViews(fragment, true)
        }

    } else {
        fragment.allItems = results
        fragment.adapter.submitList(results)
        // The shimmer stays up at least 800 ms after submission. If the calling scope is cancelled
        // during this delay, none of the steps below run and the shimmer keeps going.
        delay(800)
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = true
        fragment.binding.apply {
            shimmerLayout.stopShimmer()
            AppHelpers.hide(shimmerLayout)
            fragment.toggleLoadingViews(fragment, false)
            AppHelpers.show(recoveryRv)
            AppHelpers.enable(selectAllCheckBox)

        }

        // Skipped once after observer branch 0 sets reloadedBySort; clearing the flag afterwards
        // lets the next result post the task again.
        if (!fragment.reloadedBySort) {
            fragment.binding.recoveryRv.post(
                RecoveryProgressTask(fragment, 0)
            )
        }
        fragment.reloadedBySort = false
        // Both reloadedBySort and sortChangedMain are cleared only on a non-empty result. An empty
        // result leaves them as they were.
        RecoveryUtils.sortChangedMain.value = false
    }
}
