/*
 * A callback that takes a selection flag and, depending on the mode fixed at construction, either
 * updates the selection views and shared state or forwards the flag.
 */
package app.recovered.viewpager

import app.util.AppHelpers
import androidx.core.view.isVisible
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.recovered.viewpager.RecoveredData

class VisibilityCallback(
    private val recoveredData: RecoveredData,
    private val mode: Int,
) : Function1<Boolean,Unit>{
    /**
     * Mode 0 drives the action card and the sort button; any other mode only forwards the flag
     * to setPageSwapAllowed.
     */
    override operator fun invoke(selectionMode: Boolean) {
        when (mode) {
            0 -> {
                if (selectionMode) {
                    // The visibility check means show is called only when the card is not already
                    // visible.
                    if (!recoveredData.binding.recoverCard.isVisible) {
                        AppHelpers.show(recoveredData.binding.recoverCard)
                    }
                    recoveredData.isSelectionActive = true
                    // The filter button stays disabled while selection is active, and the other
                    // branch enables it again.
                    AppHelpers.disable(recoveredData.binding.filterButton)
                } else {
                    recoveredData.isSelectionActive = false
                    if (recoveredData.binding.recoverCard.isVisible) {
                        AppHelpers.hide(recoveredData.binding.recoverCard)
                    }
                    // Leaving selection also sets both shared flags to false, so their observers
                    // see the state cleared.
                    RecoveryUtils.shareDeleteState.value = false
                    RecoveryUtils.sortState.value = false
                    AppHelpers.enable(recoveredData.binding.filterButton)
                }
            }
            else -> recoveredData.setPageSwapAllowed(selectionMode)
        }
    }
}
