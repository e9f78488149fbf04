package app.preview

import com.brarofen.photo.calbriapps.ui.file_preview.VideoPreview

/**
 * Kind 0 updates the progress display, and any other kind resets playback to zero.
 */
class VideoProgressRunnable(
    private val preview: VideoPreview,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                if (preview.exoPlayer.F() > 0) {
                    // Progress is a percentage: B() of 30000 with F() of 120000 gives 25. The F()
                    // > 0 check avoids dividing by zero.
                    preview.binding.seekBar.setProgress(
                        (preview.exoPlayer.B() * 100 / preview.exoPlayer.F()).toInt()
                    )
                } else {
                    preview.binding.seekBar.setProgress(0)
                }
                preview.binding.currentTimeText.setText(preview.formatDuration(preview.exoPlayer.B()))
                if (preview.exoPlayer.m()) {
                    // It reschedules only while m() is true, so the update loop stops by itself.
                    preview.scheduleSeekBarUpdate()
                }
            }
            else -> {
                preview.exoPlayer.o(0L, preview.exoPlayer.z(), false)
                preview.binding.seekBar.setProgress(0)
                preview.binding.currentTimeText.setText("00:00")
                preview.updatePlayPause(true)
            }
        }
    }
}
