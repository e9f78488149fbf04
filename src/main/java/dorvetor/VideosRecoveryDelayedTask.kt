package dorvetor

import android.support.v4.media.session.b_2
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery

/**
 * Mode 1 and every other mode run the same dismiss, reset, rescan and refresh sequence; only mode
 * 0 updates the subtitle instead.
 */
class VideosRecoveryDelayedTask(
    val recovery: VideosRecovery,
    val mode: Int,
) : Runnable {
    override fun run() {
        val vr: VideosRecovery = recovery
        when (mode) {
            0 -> b_2.b(vr.binding.subtitleText, (vr.viewModel.videoCount.value as Number).toInt())
            1 -> {
                vr.loadingDialog?.dismiss()
                vr.resetSelection()
                vr.startScan()
                vr.showOptionsDialog()
            }

            else -> {
                vr.loadingDialog?.dismiss()
                vr.resetSelection()
                vr.startScan()
                vr.showOptionsDialog()
            }
        }
    }
}
