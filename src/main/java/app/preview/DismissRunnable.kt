/*
 * Dismisses the given dialog, then navigates the documents preview up one step when a nav
 * controller is found.
 */
package app.preview

import android.app.Dialog
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.file_preview.DocumentsPreview

class DismissRunnable(
    val dialog: Dialog,
    val preview: DocumentsPreview,
    val kind: Int,
) : Runnable {
    override fun run() {
        dialog.dismiss()
        AppHelpers.findNavController(preview)?.navigateUp()
    }
}
