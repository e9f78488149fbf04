/*
 * Inflates a small dialog layout and keeps its root and two TextViews, found by id; inflate() is
 * how this code builds it.
 */
package viewbinding

import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brarofen.photo.calbriapps.R

/**
 * Binding of layout dialog_recovery_options, the "recovery finished" dialog: firstOption stays on
 * the screen, secondOption opens the recovered files.
 */
class DialogRecoveryOptionsBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val firstOption: TextView,
    @JvmField val secondOption: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogRecoveryOptionsBinding {
            val root = inflater.inflate(R.layout.dialog_recovery_options, null, false) as ConstraintLayout
            // The cast above throws if the layout root is not a ConstraintLayout. Because the
            // constructor's parameters are non-null, an option id that is not found throws
            // NullPointerException at this call.
            return DialogRecoveryOptionsBinding(
                root,
                root.findViewById(R.id.firstOption),
                root.findViewById(R.id.secondOption),
            )
        }
    }
}
