/*
 * Shows a newly loaded list of recoverable images. An empty list shows the empty state; any other
 * list goes to the adapter, and after 800 ms the shimmer is swapped for the list. The non-empty
 * path also consumes the reloadedBySort flag set by RecoveryDialogHandler branch 0 and resets the
 * shared sortChangedMain flag.
 */
package app.recovery.ui

import app.util.AppHelpers
import logging.AppLogger
import app.model.FileAttributes
import app.util.RecoveryUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun submitRecoveryImages(scope: CoroutineScope, list: ArrayList<FileAttributes>, fragment: ImagesResultFragment) {

    // An empty list sets the sort-button flag false and shows the empty state without touching
    // the adapter.
    if (list.isEmpty()) {
        AppLogger.log(scope,"recoverableImagesSortedListDebug FRAGMENT list is empty")
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = false
        fragment.binding.shimmerLayout.stopShimmer()
        AppHelpers.hide(fragment.binding.shimmerLayout)
        fragment.showContent(true)
    } else {
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = true
        // allItems and the adapter receive the same list instance.
        fragment.allItems = list
        fragment.adapter.submitList(list)
        AppLogger.log(scope,"recoverableImagesSortedListDebug FRAGMENT Data SUBMITTED BEFORE DELAY")
        // The calling coroutine stays suspended for 800 ms between submitting the list and
        // revealing it; if it is cancelled here, none of the steps below run.
        delay(800)
        fragment.binding.shimmerLayout.stopShimmer()
        AppHelpers.hide(fragment.binding.shimmerLayout)
        fragment.showContent(false)
        AppHelpers.show(fragment.binding.recoveryRv)
        AppHelpers.enable(fragment.binding.selectAllCheckBox)
        AppLogger.log(scope,"recoverableImagesSortedListDebug FRAGMENT isSortBtnPressed == ${fragment.reloadedBySort}")
        if (!fragment.reloadedBySort) {
            fragment.binding.recyclerView.post(ResultRunnable(fragment, 0))
        }
        // The flag is cleared whether or not it was set, so it suppresses the post for a single
        // load; an empty list leaves it unchanged.
        fragment.reloadedBySort = false
        RecoveryUtils.sortChangedMain.value = false
    }
}
