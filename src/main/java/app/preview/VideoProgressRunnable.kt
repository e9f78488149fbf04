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
                if (preview.binding.videoView.duration > 0) {
                    // Progress is a percentage: a position of 30000 in 120000 gives 25. The
                    // duration > 0 check avoids dividing by zero.
                    preview.binding.seekBar.setProgress(
                        (preview.binding.videoView.currentPosition * 100 / preview.binding.videoView.duration)
                    )
                } else {
                    preview.binding.seekBar.setProgress(0)
                }
                preview.binding.currentTimeText.setText(preview.formatDuration(preview.binding.videoView.currentPosition))
                if (preview.binding.videoView.isPlaying) {
                    // It reschedules only while playing, so the update loop stops by itself.
                    preview.scheduleSeekBarUpdate()
                }
            }
            else -> {
                preview.binding.videoView.seekTo(0)
                preview.binding.seekBar.setProgress(0)
                preview.binding.currentTimeText.setText("00:00")
                preview.updatePlayPause(true)
            }
        }
    }
}
