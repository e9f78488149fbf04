/*
 * Bundles several AudioPreview actions behind one no-argument function, picking the behaviour by
 * the index fixed at construction: recover the file behind a dialog, navigate up, show a
 * two-button dialog, share the file through a FileProvider URI, or toggle playback. Index 0 hands
 * its dialog to AudioPreviewCallback index 5, which on a true result chains a removal and a
 * delayed dismissal. Known indices return Unit, and any other index returns the preview itself.
 */
package app.preview

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.core.content.FileProvider
import app.dialogs.ActionClickListener
import app.recovered.viewpager.DismissDialogAction
import app.util2.Helpers
import app.util.RecoveryUtils
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.file_preview.AudioPreview
import databinding.ScanDialogBinding
import viewbinding.DialogScanAgainBinding
import java.io.File

class AudioPreviewAction(private val preview: AudioPreview, private val index: Int) : () -> Any {
    override fun invoke(): Any {
        when (index) {
            0 -> {
                // Skipped when the fragment has no host activity, since requireContext below would
                // throw.
                if (preview.activity != null) {
                    val dialogBinding = ScanDialogBinding.inflate(preview.layoutInflater)
                    val dialog = Dialog(preview.requireContext(), R.style.CustomDialogTheme)
                    val window = Helpers.setupDialog(dialog, dialogBinding.root, false)
                    if (window != null) {
                        Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
                    }
                    // The dialog is built either way but shown only while the fragment is visible
                    // and attached; the recovery call below still runs when it is not shown.
                    if (preview.isVisible && !preview.isDetached) {
                        dialog.show()
                    }
                    // Hides the status, name and cancel views, so this dialog offers no cancel
                    // button while recovery runs.
                    AppHelpers.hide(dialogBinding.statusView as TextView)
                    AppHelpers.hide(dialogBinding.nameView as TextView)
                    AppHelpers.hide(dialogBinding.cancelButton as TextView)
                    // Index 5 falls into the else branch of AudioPreviewCallback, which receives
                    // this dialog so the chain can dismiss it later.
                    preview.viewModel.recoverSingleFile(preview.itemPath, "audio", AudioPreviewCallback(preview, dialog, 5))
                }
            }
            1 -> {
                // If no NavController is found, nothing happens.
                AppHelpers.findNavController(preview)?.navigateUp()
            }
            2 -> {
                val buttonsBinding = DialogScanAgainBinding.inflateDialog(preview.layoutInflater)
                val materialDialog = Dialog(preview.requireContext(), R.style.CustomDialogTheme)
                val window = Helpers.setupDialog(materialDialog, buttonsBinding.root, true)
                if (window != null) {
                    Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
                }
                if (preview.isVisible && !preview.isDetached) {
                    materialDialog.show()
                }
                // The secondary button's listener gets both the dialog and the preview, while the
                // primary button's listener gets only the dialog.
                RecoveryUtils.setDebouncedClickListener(buttonsBinding.secondaryButton, ActionClickListener(materialDialog, preview, 28))
                RecoveryUtils.setDebouncedClickListener(buttonsBinding.primaryButton, DismissDialogAction(materialDialog, 18))
            }
            3 -> {
                // Returns Unit early, doing nothing, when there is no host activity or itemPath is
                // null.
                val activity = preview.activity ?: return Unit
                val fileToShare = preview.itemPath?.let { File(it) } ?: return Unit
                try {
                    // The authority must match a FileProvider declared for this package; otherwise
                    // getUriForFile throws and the catch below only prints the stack trace.
                    val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", fileToShare)
                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        // The wildcard type lets any share target accept the file, and the read
                        // flag lets the chosen app open the content URI.
                        type = "*/*"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    activity.startActivity(Intent.createChooser(shareIntent, "Share Audio"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            4 -> {
                // Passes true while playing and false otherwise; updatePlayback decides what each
                // flag does.
                if (preview.binding.videoView.isPlaying) {
                    preview.updatePlayback(true)
                } else {
                    preview.updatePlayback(false)
                }
            }
            else -> return preview
        }
        // Reached by indices 0 to 4 that complete their branch; an unknown index has already
        // returned the preview.
        return Unit
    }
}
