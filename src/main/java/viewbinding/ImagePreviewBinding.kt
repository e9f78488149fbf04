/*
 * Inflates the image preview layout and passes twelve views to a constructor whose parameters are
 * all non-null. Only root, image and the four TextViews are typed narrower than View.
 */
package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brarofen.photo.calbriapps.R

/** Views of the image preview screen (layout image_preview). */
class ImagePreviewBinding(
    val root: ConstraintLayout,
    val llTop: View,
    val llBottom: View,
    val image: ImageView,
    val tvImageName: TextView,
    val tvImageSize: TextView,
    val tvInfoTitle: TextView,
    val tvInfo: TextView,
    val ivShareIcon: View,
    val btnRecover: View,
    val ivBack: View,
    val btnDelete: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ImagePreviewBinding {
            val view = inflater.inflate(R.layout.image_preview, null, false)
            // Arguments are positional and follow the property order. Because the constructor's
            // parameters are non-null, an id that is not found throws NullPointerException here,
            // and the cast throws if the layout root is not a ConstraintLayout.
            return ImagePreviewBinding(
                view as ConstraintLayout, view.findViewById(R.id.llTop), view.findViewById(R.id.llBottom),
                view.findViewById(R.id.image), view.findViewById(R.id.tvImageName),
                view.findViewById(R.id.tvImageSize), view.findViewById(R.id.tvInfoTitle),
                view.findViewById(R.id.tvInfo), view.findViewById(R.id.ivShareIcon),
                view.findViewById(R.id.btnRecover), view.findViewById(R.id.ivBack), view.findViewById(R.id.btnDelete)
            )
        }
    }
}
