package app.preview

import android.app.Dialog
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.file_preview.VideoPreview

/**
 * Runs after the listener's one-second delay. Every kind does the same thing, so the kind value
 * does not change behaviour.
 */
class VideoDismissRunnable(
    private val dialog: Dialog,
    private val preview: VideoPreview,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // The dialog is dismissed before navigation, so it closes even when AppHelpers.V returns
                // null.
                dialog.dismiss()
                val navController = AppHelpers.findNavController(preview)
                navController?.navigateUp() // Go back to the previous screen
            }

            1 -> {
                dialog.dismiss()
                val navController = AppHelpers.findNavController(preview)
                navController?.navigateUp() // Go back to the previous screen
            }

            2 -> {
                dialog.dismiss()
                val navController = AppHelpers.findNavController(preview)
                navController?.navigateUp() // Go back to the previous screen
            }

            else -> {
                dialog.dismiss()
                val navController = AppHelpers.findNavController(preview)
                navController?.navigateUp() // Go back to the previous screen
            }
        }
    }
}
