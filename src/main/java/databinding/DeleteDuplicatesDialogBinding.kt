package databinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Binding of the delete-duplicates progress dialog (layout 0x7f0d0034): the progress message and
 * the stop button.
 */
class DeleteDuplicatesDialogBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val messageText: TextView,
    @JvmField val deleteButton: TextView,
)
