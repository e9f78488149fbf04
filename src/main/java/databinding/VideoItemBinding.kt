/*
 * Inflates a video tile and keeps its thumbnail, duration text and check mark. checkIcon is a
 * getter over selectedIcon, so both names reach the same ImageView.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brarofen.photo.calbriapps.R

/**
 * Binding of layout video_item: a video tile with its thumbnail, the duration text and the
 * selected check mark.
 */
class VideoItemBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val thumbnail: ImageFilterView,
    @JvmField val durationText: TextView,
    @JvmField val selectedIcon: ImageView,
) {
    /** Name the recovered-files adapter uses for selectedIcon. */
    val checkIcon get() = selectedIcon

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): VideoItemBinding {
            // attachToRoot is false because the RecyclerView adds tiles itself, and the parent
            // still supplies LayoutParams.
            val root = inflater.inflate(R.layout.video_item, parent, false) as ConstraintLayout
            return VideoItemBinding(
                root,
                root.findViewById(R.id.thumbnail),
                root.findViewById(R.id.durationText),
                root.findViewById(R.id.selectedIcon),
            )
        }
    }
}
