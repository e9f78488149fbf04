/*
 * On playback completion, waits one second on the main looper, then runs AudioProgressTask index 1
 * to rewind and reset the progress display.
 */
package app.preview

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.brarofen.photo.calbriapps.ui.file_preview.AudioPreview

class AudioCompletionListener(private val preview: AudioPreview) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        Handler(Looper.getMainLooper()).postDelayed(AudioProgressTask(preview, 1), 1000)
    }
}
