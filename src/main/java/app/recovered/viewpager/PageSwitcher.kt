/*
 * A Runnable that, when run, jumps the recovered-screen pager from the binding to a page fixed at
 * construction.
 */
package app.recovered.viewpager

import androidx.viewpager2.widget.ViewPager2
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.recovered.viewpager.RecoveredData

// The pager argument is not used; the pager from the binding is switched instead.
class PageSwitcher(
    pager: ViewPager2,
    private val recoveredData: RecoveredData,
    private val page: Int,
) : Runnable {

    override fun run() {
        // Pages 0 to 3 are set directly, and any other value, such as -1 or 4, falls back to
        // RecoveryUtils.defaultPage; passing false to setCurrentItem switches without the
        // smooth-scroll animation.
        when (page) {
            0 -> recoveredData.binding.viewPager.setCurrentItem(
                0,
                false
            )
            1 -> recoveredData.binding.viewPager.setCurrentItem(
                1,
                false
            )
            2 -> recoveredData.binding.viewPager.setCurrentItem(
                2,
                false
            )
            3 -> recoveredData.binding.viewPager.setCurrentItem(
                3,
                false
            )
            else -> recoveredData.binding.viewPager.setCurrentItem(
                RecoveryUtils.defaultPage,
                false
            )
        }
    }
}
