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
     * Mode 0 drives the share/delete layout and sort icon; any other mode only forwards the flag
     * to isPageSwapAllowed.
     */
    override operator fun invoke(selectionMode: Boolean) {
        when (mode) {
            0 -> {
                if (selectionMode) {
                    // Visibility is checked first so the layout call runs only when the state
                    // actually changes, not on every repeated true.
                    if (!recoveredData.binding.shareDeleteLayout.isVisible) {
                        b_2.Z(recoveredData.binding.shareDeleteLayout)
                    }
                    recoveredData.isSelectionActive = true
                    b_2.r(recoveredData.binding.sortIcon)
                } else {
                    recoveredData.isSelectionActive = false
                    if (recoveredData.binding.shareDeleteLayout.isVisible) {
                        b_2.F(recoveredData.binding.shareDeleteLayout)
                    }
                    // Leaving selection also resets the shared share/delete and sort states to
                    // false.
                    RecoveryUtils.shareDeleteState.e(false)
                    RecoveryUtils.sortState.e(false)
                    b_2.t(recoveredData.binding.sortIcon)
                }
            }
            else -> recoveredData.isPageSwapAllowed(selectionMode)
        }
    }
}
