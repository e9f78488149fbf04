package app.preview

import android.app.Dialog
import android.support.v4.media.session.b_2
import com.brarofen.photo.calbriapps.ui.file_preview.DocumentsPreview

class DismissRunnable(
    val dialog: Dialog,
    val preview: DocumentsPreview,
    val kind: Int,
) : Runnable {
    override fun run() {
        // The dialog is dismissed before navigating up, even when no navigation follows.
        dialog.dismiss()
        b_2.V(preview)?.navigateUp()
    }
}
