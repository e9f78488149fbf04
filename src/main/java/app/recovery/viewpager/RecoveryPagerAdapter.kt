/*
 * Supplies the two pages of a ViewPager2: page 0 is a list fragment and page 1 a result fragment,
 * each picked by the from string given at construction. A new fragment is built whenever
 * FragmentStateAdapter asks for a position, and item ids equal positions.
 */
package app.recovery.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import app.gallery.audio.GalleryFragment
import app.gallery.audio.AudiosResultFragment
import app.recovery.result.FilesListFragment
import app.recovery.result.ScanResultFragment
import app.recovery.ui.ImagesListFragment
import app.recovery.ui.ImagesResultFragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.recovery.result2.VideosListFragment
import app.recovery.result2.VideosResultFragment
class RecoveryPagerAdapter(
    activity: FragmentActivity,
    val from: String
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 2

    override fun getItemId(position: Int): Long = position.toLong()

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            // Example: from = "fromVideosRecovery" gives VideosListFragment here and
            // VideosResultFragment on page 1; any unmatched string falls back to the files pair.
            0 -> when (from) {
                "fromImagesRecovery" -> ImagesListFragment()
                "fromVideosRecovery" -> VideosListFragment()
                "fromAudiosRecovery" -> GalleryFragment()
                else -> FilesListFragment()
            }

            1 -> when (from) {
                "fromImagesRecovery" -> ImagesResultFragment()
                "fromVideosRecovery" -> VideosResultFragment()
                "fromAudiosRecovery" -> AudiosResultFragment()
                else -> ScanResultFragment()
            }

            else -> ImagesResultFragment()
        }
    }
}
