/*
 * Holds the views of the video preview layout so a screen can reach each one without looking it up
 * again. inflate builds the view tree once, finds every child by id and passes them all to the
 * constructor. The layout's root must be a ConstraintLayout, because it is cast to one.
 */
package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brarofen.photo.calbriapps.R

/** Views of the video preview screen (layout video_preview). */
class VideoPreviewBinding(
    val root: ConstraintLayout,
    val videoView: VideoView,
    val playButton: ImageView,
    val seekBar: SeekBar,
    val currentTimeText: TextView,
    val durationText: TextView,
    val nameText: TextView,
    val sizeText: TextView,
    val infoTitle: TextView,
    val infoText: TextView,
    val topLayout: View,
    val bottomLayout: View,
    val recoverButton: View,
    val shareButton: View,
    val deleteButton: View,
    val backButton: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): VideoPreviewBinding {
            // A null parent with attachToRoot false returns the layout's own root, not yet
            // attached; the caller adds it to a window or container.
            val view = inflater.inflate(R.layout.video_preview, null, false)
            // The arguments are positional and many share a type, so their order must follow the
            // constructor's parameters; a swap still compiles.
            return VideoPreviewBinding(
                view as ConstraintLayout, view.findViewById(R.id.videoView), view.findViewById(R.id.playButton),
                view.findViewById(R.id.seekBar), view.findViewById(R.id.currentTimeText),
                view.findViewById(R.id.durationText), view.findViewById(R.id.nameText), view.findViewById(R.id.sizeText),
                view.findViewById(R.id.infoTitle), view.findViewById(R.id.infoText), view.findViewById(R.id.topLayout),
                view.findViewById(R.id.bottomLayout), view.findViewById(R.id.recoverButton),
                view.findViewById(R.id.shareButton), view.findViewById(R.id.deleteButton), view.findViewById(R.id.backButton)
            )
        }
    }
}
