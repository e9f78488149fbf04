/*
 * Shows a finished list of results on a page, or its empty state when there are none. In both
 * cases the shimmer placeholder is stopped and hidden. A non-empty list is stored and submitted to
 * the adapter first, and the page's views are switched only after a pause. The sort flags are
 * cleared last, so the next load starts from a clean state.
 */
package app.recovery.result

import app.util.AppHelpers
import app.dialogs.ActionRunnable
import app.model.FileAttributes
import app.util.RecoveryUtils
import kotlinx.coroutines.delay

/**
 * Hands the sorted document [items] to the list page and shows the list, or shows the empty
 * state when there are none.
 */
suspend fun loadResultList(items: ArrayList<FileAttributes>, fragment: FilesListFragment) {
    // This branch returns before reloadedBySort and sortChangedMain are reset, so after an empty
    // result both keep their earlier values.
    if (items.isEmpty()) {
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = false
        fragment.binding.shimmerLayout.stopShimmer()
        AppHelpers.hide(fragment.binding.shimmerLayout)
        FilesListFragment.updateSelectionVisibility(fragment, true)
        return
    }

    RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = true
    fragment.allItems = items
    fragment.adapter.submitList(items)
    // The shimmer stays up 800 ms after the list is submitted.
    delay(800)

    fragment.binding.shimmerLayout.stopShimmer()
    AppHelpers.hide(fragment.binding.shimmerLayout)
    FilesListFragment.updateSelectionVisibility(fragment, false)
    AppHelpers.show(fragment.binding.recyclerView)
    AppHelpers.enable(fragment.binding.checkBox)

    // A load started by a sort change skips the count update once.
    if (!fragment.reloadedBySort) {
        // post puts the runnable on the view's message queue, so it runs after this function's
        // current work rather than inside it.
        fragment.binding.recyclerView.post(ActionRunnable(fragment, 17))
    }
    // The flag is cleared on every non-empty load, so a sort change skips the count update for one
    // load only.
    fragment.reloadedBySort = false
    RecoveryUtils.sortChangedMain.value = false
}
