/*
 * Inflates an image tile and keeps its thumbnail and check mark views. checkIcon is a getter over
 * selectedIcon, so both names reach the same ImageView.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brarofen.photo.calbriapps.R

/**
 * Binding of layout image_item: an image tile with its thumbnail and the selected check mark.
 */
class ImageItemBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val thumbnail: ImageFilterView,
    @JvmField val selectedIcon: ImageView,
) {
    /** Name the recovered-files adapter uses for selectedIcon. */
    val checkIcon get() = selectedIcon

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): ImageItemBinding {
            // The parent supplies LayoutParams, while attachToRoot is false because the
            // RecyclerView attaches tiles itself.
            val root = inflater.inflate(R.layout.image_item, parent, false) as ConstraintLayout
            return ImageItemBinding(
                root,
                root.findViewById(R.id.thumbnail),
                root.findViewById(R.id.selectedIcon),
            )
        }
    }
}
