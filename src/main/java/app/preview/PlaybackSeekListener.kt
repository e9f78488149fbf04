/*
 * Handles seek bar changes for both preview screens, taking the audio branch for index 0 and the
 * video branch for any other index, so a mismatched fragment throws ClassCastException. Only
 * user-driven changes seek, treating progress as a percentage of the duration, then reschedule the
 * progress update. For audio, isSeeking is set on touch and on every user change and cleared on
 * release; the video branch keeps no such flag.
 */
package app.preview

import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.brarofen.photo.calbriapps.ui.file_preview.AudioPreview
import com.brarofen.photo.calbriapps.ui.file_preview.VideoPreview
import logging.AppLogger

class PlaybackSeekListener(private val preview: Fragment, private val index: Int) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (index) {
            0 -> {
                if (fromUser) {
                    (preview as AudioPreview).isSeeking = true
                    (preview as AudioPreview).binding.videoView.seekTo((preview as AudioPreview).binding.videoView.duration * progress / 100)
                    (preview as AudioPreview).scheduleProgressUpdate()
                }
            }
            else -> {
                if (fromUser) {
                    // Computed as Long: at progress 30 of a 200000 ms video, 200000 * 30 / 100 =
                    // 60000.
                    val newPosition = (preview as VideoPreview).binding.videoView.duration * progress.toLong() / 100
                    val player = (preview as VideoPreview).binding.videoView
                    player.seekTo(newPosition.toInt())
                    AppLogger.log(this, "VIDEOPLAYINGISSUE__fROMUSER")
                    (preview as VideoPreview).scheduleProgressUpdate()
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        when (index) {
            0 -> {
                (preview as AudioPreview).isSeeking = true

            }
            else -> {

            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        when (index) {
            0 -> {
                (preview as AudioPreview).isSeeking = false

            }
            else -> {

            }
        }
    }

}
