/*
 * Inflates a document row and looks up its child views once. The adapter then reads them as fields
 * instead of searching the view tree on every bind. sizeText and checkIcon are getters over the
 * same views, not separate lookups.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brarofen.photo.calbriapps.R

/**
 * Binding of layout document_item: a file row plus the icon of the document type.
 */
class DocumentItemBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val itemContainer: ConstraintLayout,
    @JvmField val fileNameText: TextView,
    @JvmField val fileSizeText: TextView,
    @JvmField val selectedIcon: ImageView,
    @JvmField val typeIcon: ImageView,
) {
    /** Names the recovered-files adapter uses for fileSizeText and selectedIcon. */
    val sizeText get() = fileSizeText
    val checkIcon get() = selectedIcon

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): DocumentItemBinding {
            // The parent is passed so the root gets LayoutParams from it. attachToRoot is false
            // because the RecyclerView attaches rows itself.
            val root = inflater.inflate(R.layout.document_item, parent, false) as ConstraintLayout
            // The root is passed twice, so root and itemContainer are the same view. The argument
            // order must match the constructor, and the three TextView and ImageView lookups could
            // be swapped without a compile error.
            return DocumentItemBinding(
                root,
                root,
                root.findViewById(R.id.fileNameText),
                root.findViewById(R.id.fileSizeText),
                root.findViewById(R.id.selectedIcon),
                root.findViewById(R.id.typeIcon),
            )
        }
    }
}
