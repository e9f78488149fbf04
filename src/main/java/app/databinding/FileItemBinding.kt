/*
 * Holds a row's views in plain fields; every field is lateinit, so reading one before the
 * inflating code assigns it throws UninitializedPropertyAccessException.
 */
package app.databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout

/** Binding of layout file_item (a duplicate-list row or group header), filled by DuplicateFilesAdapter. */
class FileItemBinding {
    /**
     * root must be set before a DuplicateViewHolder is built, because that constructor passes root
     * to RecyclerView.ViewHolder.
     */
    lateinit var root: ConstraintLayout
    lateinit var contentLayout: ConstraintLayout
    lateinit var icon: ImageView
    lateinit var iconContainer: LinearLayout
    lateinit var groupTitle: TextView
    lateinit var itemLayout: ConstraintLayout
    lateinit var selectIcon: ImageView
    lateinit var fileName: TextView
    lateinit var fileSize: TextView
    lateinit var preview: ImageFilterView
}
