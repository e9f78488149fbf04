/*
 * Inflates the document preview layout and passes fourteen views to a constructor whose parameters
 * are all non-null. Only root, the TextViews and iconImage are typed narrower than View.
 */
package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brarofen.photo.calbriapps.R

/** Views of the document preview screen (layout documents_preview). */
class DocumentsPreviewBinding(
    val root: ConstraintLayout,
    val infoLayout: View,
    val frameLayout: View,
    val divider: View,
    val nameText: TextView,
    val sizeText: TextView,
    val labelText: TextView,
    val dateText: TextView,
    val iconImage: ImageView,
    val closeButton: View,
    val cardView: View,
    val recoverButton: View,
    val shareButton: View,
    val openButton: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DocumentsPreviewBinding {
            val view = inflater.inflate(R.layout.documents_preview, null, false)
            // Arguments are positional and follow the property order. Because the constructor's
            // parameters are non-null, an id that is not found throws NullPointerException here,
            // and the cast throws if the layout root is not a ConstraintLayout.
            return DocumentsPreviewBinding(
                view as ConstraintLayout, view.findViewById(R.id.infoLayout), view.findViewById(R.id.frameLayout),
                view.findViewById(R.id.divider), view.findViewById(R.id.nameText), view.findViewById(R.id.sizeText),
                view.findViewById(R.id.labelText), view.findViewById(R.id.dateText), view.findViewById(R.id.iconImage),
                view.findViewById(R.id.closeButton), view.findViewById(R.id.cardView),
                view.findViewById(R.id.recoverButton), view.findViewById(R.id.shareButton), view.findViewById(R.id.openButton)
            )
        }
    }
}
