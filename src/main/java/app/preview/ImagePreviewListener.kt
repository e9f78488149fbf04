/*
 * Handles the boolean result of image-preview view-model calls, with kind naming the step in a
 * chain. ImagePreviewAction starts it at kind 5, which removes the recovered entry and continues
 * at kind 4. Kind 4 sets RecoveryUtils.isFB and posts an ImageDismissRunnable, which dismisses the
 * dialog and navigates up. Kind 3 picks a removal call by the preview's origin flags and continues
 * at kind 0, 1 or 2. Each of those posts the same runnable one second later, and kind 1 refreshes
 * the secondary fragment first. A false result does nothing at any kind.
 */
package app.preview

import android.app.Dialog
import app.util.AppHelpers
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.file_preview.ImagePreview
import selection.OnSelectionListener

class ImagePreviewListener(
    private val dialog: Dialog,
    private val preview: ImagePreview,
    private val kind: Int,
) : (Boolean) -> Unit {

    /**
     * Preview-first argument order, used by ImagePreviewAction for kind 5; it only forwards to the
     * primary constructor.
     */
    constructor(preview: ImagePreview, dialog: Dialog, kind: Int) : this(dialog, preview, kind)

    override fun invoke(result: Boolean) {
        when (kind) {
            0 -> {
                if (result) {
                    // Every ImageDismissRunnable kind does the same dismiss and navigate up, so
                    // the one-second delay is the only effect of posting instead of running
                    // directly.
                    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(ImageDismissRunnable(dialog, preview, 0), 1000)
                }
            }

            1 -> {
                if (result) {
                    // Let the current secondary fragment refresh itself
                    val recoveredFragment = AppHelpers.mainActivity().secondaryFragment
                    // Refresh needs the secondary fragment to implement OnSelectionListener, or
                    // the cast throws ClassCastException.
                    if (recoveredFragment != null) {
                        (recoveredFragment as OnSelectionListener).refresh()
                    }
                    
                    android.os.Handler(android.os.Looper.getMainLooper())
                        .postDelayed(ImageDismissRunnable(dialog, preview, 1), 1000)
                }
            }

            2 -> {
                if (result) {
                    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(ImageDismissRunnable(dialog, preview, 2), 1000)
                }
            }

            3 -> {
                if (result) {
                    // Pick the action by the screen the preview was opened from
                    // (the view model calls the recovered folder's list "scanned" and the scan's
                    // finds "recovered").
                    if (preview.fromDuplicateContent) {
                        preview.viewModel.removeScannedFileFromList(preview.itemPath, "image", ImagePreviewListener(dialog, preview, 0))
                    } else if (preview.fromAlreadyRecovered) {
                        preview.viewModel.removeScannedFileByPath(preview.itemPath, "image", ImagePreviewListener(dialog, preview, 1))
                    } else {
                        preview.viewModel.removeRecoveredEntryAndUpdateCounts(preview.itemPath, "image", ImagePreviewListener(dialog, preview, 2))
                    }
                }
            }

            4 -> {
                if (result) {
                    RecoveryUtils.isFB = true
                    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(ImageDismissRunnable(dialog, preview, 3), 1000)
                }
            }

            else -> {
                if (result) {
                    preview.viewModel.removeRecoveredEntryAndUpdateCounts(preview.itemPath, "image", ImagePreviewListener(dialog, preview, 4))
                }
            }
        }
    }
}
