/*
 * Routes the Boolean result of an AudioPreview view-model call by the index fixed at construction.
 * Index 3 picks one of three removal calls based on where the preview was opened from, and any
 * index outside 0 to 4 chains index 4. Indices 0, 1, 2 and 4 post DismissDialogTask one second
 * later on the main looper. A false result does nothing, so the dialog stays open. A non-Boolean
 * argument throws ClassCastException.
 */
package app.preview

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.file_preview.AudioPreview
import app.util.RecoveryUtils
import selection.OnSelectionListener

class AudioPreviewCallback(private val preview: AudioPreview, private val dialog: Dialog, private val index: Int) : (Any) -> Unit {
    override fun invoke(it: Any) {
        when (index) {
            0 -> {
                if (it as Boolean) {
                    Handler(Looper.getMainLooper()).postDelayed(DismissDialogTask(dialog, preview, 0), 1000)
                }
            }
            1 -> {
                if (it as Boolean) {
                    // The secondary fragment is cast to OnSelectionListener, so one that does not
                    // implement it throws ClassCastException.
                    val currentFragment = AppHelpers.mainActivity().secondaryFragment
                    if (currentFragment != null) {
                        (currentFragment as OnSelectionListener).refresh()
                    }
                    Handler(Looper.getMainLooper()).postDelayed(DismissDialogTask(dialog, preview, 1), 1000)
                }
            }
            2 -> {
                if (it as Boolean) {
                    Handler(Looper.getMainLooper()).postDelayed(DismissDialogTask(dialog, preview, 2), 1000)
                }
            }
            3 -> {
                if (it as Boolean) {
                    // fromDuplicateContent is checked first, so it wins when both flags are set.
                    if (preview.fromDuplicateContent) {
                        preview.viewModel.removeScannedFileFromList(preview.itemPath, "audio", AudioPreviewCallback(preview, dialog, 0))
                    } else if (preview.fromAlreadyRecovered) {
                        preview.viewModel.removeScannedFileByPath(preview.itemPath, "audio", AudioPreviewCallback(preview, dialog, 1))
                    } else {
                        preview.viewModel.removeRecoveredEntryAndUpdateCounts(preview.itemPath, "audio", AudioPreviewCallback(preview, dialog, 2))
                    }
                }
            }
            4 -> {
                if (it as Boolean) {
                    // The flag is set at once, not after the one-second delay.
                    RecoveryUtils.isFB = true
                    Handler(Looper.getMainLooper()).postDelayed(DismissDialogTask(dialog, preview, 3), 1000)
                }
            }
            else -> {
                if (it as Boolean) {
                    preview.viewModel.removeRecoveredEntryAndUpdateCounts(preview.itemPath, "audio", AudioPreviewCallback(preview, dialog, 4))
                }
            }
        }

    }
}
