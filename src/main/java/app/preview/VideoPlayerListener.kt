package app.preview

import com.brarofen.photo.calbriapps.ui.file_preview.VideoPreview

/**
 * Player state callback: 3 = ready (prepared), 4 = ended. Only codes 3 and 4 are handled, and
 * every other code is ignored.
 */
class VideoPlayerListener(
    private val preview: VideoPreview,
) {
    fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            3 -> {
                // Video is prepared and ready to play
                val duration = preview.binding.videoView.duration
                if (duration > 0) {
                    preview.binding.durationText.setText(preview.formatDuration(duration))
                } else {
                    // Fallback for unknown or invalid duration
                    preview.binding.durationText.setText("00:00")
                }
            }

            // The reset runs one second later on the main thread, as VideoProgressRunnable kind 1.
            4 -> {
                // Video playback has ended
                preview.binding.videoView.pause()
                // Reset seekbar and time to beginning
                android.os.Handler(android.os.Looper.getMainLooper())
                    .postDelayed(VideoProgressRunnable(preview, 1), 1000)
            }
        }
    }
}
