package binding

import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Binding of the rating dialog (layout 0x7f0d003b).
 */
class RatingDialogBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val cancelButton: ImageView,
    @JvmField val ratingBar: RatingBar,
    @JvmField val submitButton: Button,
)
