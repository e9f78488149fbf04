/*
 * Reacts to a Boolean in one of three ways, picked by the mode given to the constructor, and acts
 * only when the value is true and the fragment is visible. Mode 0 reloads the list, mode 1 leaves
 * selection mode or else navigates up, and any other mode reveals the list when its order came
 * back unchanged after a sort.
 */
package app.gallery.audio

import logging.AppLogger
import app.util.AppHelpers

class VisibilityCallback(
    private val fragment: GalleryFragment,
    private val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                if (value as Boolean) {
                    if (fragment.isVisible) {
                        // This is set before startLoading so that submitData skips its post-load
                        // ActionRunnable for this reload.
                        fragment.reloadedBySort = true
                        fragment.startLoading()
                    }
                }
            }

            1 -> {
                if (value as Boolean) {
                    if (fragment.isVisible) {
                        if (fragment.isSelectionMode()) fragment.clearSelection()
                        else AppHelpers.findNavController(fragment)?.navigateUp()
                    }
                }
            }

            else -> {
                // A null value throws at the !! below.
                val isSame = value as Boolean?
                AppLogger.log(fragment, "galleryaudiosdebug  isListOrderSameAfterSort= $isSame")
                if (isSame!! && fragment.isVisible) {
                    AppLogger.log(fragment, "galleryaudiosdebug  stopShimmer")
                    fragment.binding.shimmerLayout.stopShimmer()
                    AppHelpers.hide(fragment.binding.shimmerLayout)
                    fragment.showEmptyState(false)
                    AppHelpers.show(fragment.binding.recoveryRv)
                    AppHelpers.enable(fragment.binding.selectAllCheckBox)
                }
            }
        }
    }
}
