package app.recovered.viewpager

import android.support.v4.media.session.b_2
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
                    // Visibility is checked first so the layout call runs only when the state
                    // actually changes, not on every repeated true.
                    if (!recoveredData.binding.recoverCard.isVisible) {
                        b_2.Z(recoveredData.binding.recoverCard)
                    }
                    recoveredData.isSelectionActive = true
                    b_2.r(recoveredData.binding.filterButton)
                } else {
                    recoveredData.isSelectionActive = false
                    if (recoveredData.binding.recoverCard.isVisible) {
                        b_2.F(recoveredData.binding.recoverCard)
                    }
                    // Leaving selection also resets the shared share/delete and sort states to
                    // false.
                    RecoveryUtils.shareDeleteState.value = false
                    RecoveryUtils.sortState.value = false
                    b_2.t(recoveredData.binding.filterButton)
                }
            }
            else -> recoveredData.setPageSwapAllowed(selectionMode)
        }
    }
}
