/*
 * Shows a loaded list of file attributes in the gallery fragment, or the empty state when the list
 * is empty. Both branches end the shimmer; only a non-empty list turns on the sort button, fills
 * the adapter and reveals the list with its select-all box.
 */
package app.gallery.audio

import logging.AppLogger
import app.util.AppHelpers
import app.dialogs.ActionRunnable
import app.model.FileAttributes
import app.util.RecoveryUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.submitData(
    list: ArrayList<FileAttributes>,
    fragment: GalleryFragment
) {
    if (list.isEmpty()) {
        AppLogger.log(this, "showHideViewsOnTabChange vallueupdated2 == " + RecoveryUtils.showHideSortBtnRecoveryResultScreen.value)
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = false
        AppLogger.log(this, "galleryaudiosdebug  stopShimmer3")
        fragment.binding.shimmerLayout.stopShimmer()
        AppHelpers.hide(fragment.binding.shimmerLayout)
        fragment.showEmptyState(true)
    } else {
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = true
        fragment.allItems = list
        AppLogger.log(this, "galleryaudiosdebug  submitData=")
        fragment.adapter.submitList(fragment.allItems)
        // The shimmer stays up for 800 ms after submitList, so the list is revealed only after
        // this pause.
        delay(800)
        AppLogger.log(this, "galleryaudiosdebug  stopShimmer2")
        fragment.binding.shimmerLayout.stopShimmer()
        AppHelpers.hide(fragment.binding.shimmerLayout)
        fragment.showEmptyState(false)
        AppHelpers.show(fragment.binding.recoveryRv)
        AppHelpers.enable(fragment.binding.selectAllCheckBox)
        // A reload triggered by a sort skips the posted ActionRunnable. Both sort flags are then
        // cleared, so the next load is not treated as sort-triggered unless a caller sets the flag
        // again.
        if (!fragment.reloadedBySort) fragment.binding.recoveryRv.post(
            ActionRunnable(fragment, 15)
        )
        fragment.reloadedBySort = false
        RecoveryUtils.sortChangedMain.value = false
    }
}
