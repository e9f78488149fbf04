/*
 * Posted by AudioPreviewCallback one second after a successful removal, so the result stays on
 * screen briefly before the dialog closes and the preview is left. Index values 0 to 3 match that
 * callback's cases 0, 1, 2 and 4.
 */
package app.preview

import android.app.Dialog
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.file_preview.AudioPreview

/**
 * Every index dismisses the dialog, then navigates up; navigation is skipped when AppHelpers.V returns
 * null.
 */
class DismissDialogTask(private val dialog: Dialog, private val preview: AudioPreview, private val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                dialog.dismiss()
                AppHelpers.findNavController(preview)?.navigateUp()
            }
            1 -> {
                dialog.dismiss()
                AppHelpers.findNavController(preview)?.navigateUp()
            }
            2 -> {
                dialog.dismiss()
                AppHelpers.findNavController(preview)?.navigateUp()
            }
            else -> {
                dialog.dismiss()
                AppHelpers.findNavController(preview)?.navigateUp()
            }
        }
    }
}
