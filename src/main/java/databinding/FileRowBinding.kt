/*
 * Inflates one file row and caches its views. The same ConstraintLayout is both root and
 * itemContainer, so tinting either field changes the one row view. sizeText and checkIcon read the
 * current fields on each access.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brarofen.photo.calbriapps.R

/**
 * Binding of layout file_row: one file row with name, size and the selected check mark. The root
 * is the itemContainer whose tint shows the selection.
 */
class FileRowBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val itemContainer: ConstraintLayout,
    @JvmField val fileNameText: TextView,
    @JvmField val fileSizeText: TextView,
    @JvmField val selectedIcon: ImageView,
) {
    /** Names the recovered-files adapter uses for fileSizeText and selectedIcon. */
    val sizeText get() = fileSizeText
    val checkIcon get() = selectedIcon

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FileRowBinding {
            // The parent gives the root its LayoutParams, and attachToRoot is false because
            // RecyclerView adds rows itself.
            val root = inflater.inflate(R.layout.file_row, parent, false) as ConstraintLayout
            // The root appears twice, filling both root and itemContainer. The two TextView
            // lookups could be swapped without a compile error.
            return FileRowBinding(
                root,
                root,
                root.findViewById(R.id.fileNameText),
                root.findViewById(R.id.fileSizeText),
                root.findViewById(R.id.selectedIcon),
            )
        }
    }
}
