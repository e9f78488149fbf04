/*
 * Inflates the progress dialog layout and caches its four text views. The second set of names are
 * getters over the same objects, so hiding or changing result also changes cancelButton, and the
 * same holds for each other pair. The two naming schemes exist for different flows, but they
 * always refer to one set of views.
 */
package databinding

import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brarofen.photo.calbriapps.R

/**
 * Binding of layout scan_dialog: the progress dialog shown while files are recovered or deleted.
 * statusView, nameView and cancelButton are hidden by the single-file flows; messageView carries
 * the "please wait" text.
 */
class ScanDialogBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val statusView: TextView,
    @JvmField val nameView: TextView,
    @JvmField val cancelButton: TextView,
    @JvmField val messageView: TextView,
) {
    // Names the duplicate delete / audio recover flow uses (ActionClickListener kind 28).
    val deleteText: TextView get() = statusView
    val deletingText: TextView get() = nameView
    /**
     * result is the cancel button view under another name, not a separate view.
     */
    val result: TextView get() = cancelButton
    val resultText: TextView get() = messageView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ScanDialogBinding {
            // With no parent, the root's layout_ attributes are dropped, so the dialog window
            // sizes the root itself.
            val root = inflater.inflate(R.layout.scan_dialog, null, false) as ConstraintLayout
            return ScanDialogBinding(
                root,
                root.findViewById(R.id.statusView),
                root.findViewById(R.id.nameView),
                root.findViewById(R.id.cancelButton),
                root.findViewById(R.id.messageView),
            )
        }
    }
}
