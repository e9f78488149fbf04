/*
 * Runs one of two UI updates on the preview's player and progress views, chosen by index. Index 0
 * refreshes the duration text, the seek bar as a percentage and the elapsed time, then asks the
 * preview to schedule another update while playing, so repeated runs form a loop that stops with
 * playback. Any other index resets the player and the display to the start.
 */
package app.preview

import com.brarofen.photo.calbriapps.ui.file_preview.AudioPreview

class AudioProgressTask(private val preview: AudioPreview, private val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                // Skipped while isSeeking is true, which PlaybackSeekListener sets during a drag, so
                // the bar is not overwritten under the user's finger.
                if (!preview.isSeeking) {
                    // Guards the division below against a zero or negative duration.
                    if (preview.binding.videoView.duration > 0) {
                        preview.binding.descriptionText.text = AudioPreview.formatDuration(preview.binding.videoView.duration.toLong())
                        // Integer percentage: at 45000 ms of 180000 ms, 45000 * 100 / 180000 = 25.
                        preview.binding.seekBar.progress = ((preview.binding.videoView.currentPosition * 100) / preview.binding.videoView.duration)
                    } else {
                        preview.binding.seekBar.progress = 0
                        preview.binding.descriptionText.text = AudioPreview.formatDuration(0.toLong())
                    }
                    preview.binding.timeStamp.text = AudioPreview.formatDuration(preview.binding.videoView.currentPosition.toLong())
                    if (preview.binding.videoView.isPlaying) {
                        preview.scheduleProgressUpdate()
                    }
                }
            }
            else -> {
                // Rewinds to the start once playback has finished
                preview.binding.videoView.seekTo(0)
                preview.binding.timeStamp.text = "00:00"
                preview.binding.seekBar.progress = 0
                preview.updatePlayback(true)
            }
        }

    }
}
