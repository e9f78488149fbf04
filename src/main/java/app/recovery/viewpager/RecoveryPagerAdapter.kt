package app.recovery.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import app.gallery.audio.GalleryFragment as AudiosFirstPageFragment
import app.gallery.audio.AudiosResultFragment as AudiosSecondPageFragment
import app.recovery.result.FilesListFragment as FilesFirstPageFragment
import app.recovery.result.ScanResultFragment as FilesSecondPageFragment
import app.recovery.ui.ImagesListFragment as ImagesFirstPageFragment
import app.recovery.ui.ImagesResultFragment as ImagesSecondPageFragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.recovery.result2.VideosListFragment as VideosFirstPageFragment
import app.recovery.result2.VideosResultFragment as VideosSecondPageFragment

/**
 * Two pages per recovery type, chosen by `from`. Any value other than the image, video or audio
 * keys falls back to the files pages, as does a position outside 0 and 1.
 */
class RecoveryPagerAdapter(
    activity: FragmentActivity,
    val from: String
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 2

    /**
     * The id equals the position, so each of the two pages keeps a fixed id.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> when (from) {
                "fromImagesRecovery" -> ImagesFirstPageFragment()
                "fromVideosRecovery" -> VideosFirstPageFragment()
                "fromAudiosRecovery" -> AudiosFirstPageFragment()
                else -> FilesFirstPageFragment()
            }

            1 -> when (from) {
                "fromImagesRecovery" -> ImagesSecondPageFragment()
                "fromVideosRecovery" -> VideosSecondPageFragment()
                "fromAudiosRecovery" -> AudiosSecondPageFragment()
                else -> FilesSecondPageFragment()
            }

            else -> ImagesSecondPageFragment()
        }
    }
}
