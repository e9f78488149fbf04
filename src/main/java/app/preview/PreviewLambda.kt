/*
 * Groups the documents preview's deferred actions behind one callable, and the kind picks the
 * branch. The branches recover the shown file behind a please-wait dialog, navigate up, offer a
 * scan-again dialog, share the file, or do nothing. The scan-again dialog passes its secondary
 * button to DialogLambda kind 0, which closes the dialog and starts processing the same file.
 */
package app.preview

import android.app.Dialog
import android.graphics.Color
import android.content.Context
import android.content.Intent
import app.util.AppHelpers
import android.widget.TextView
import androidx.core.content.FileProvider
import app.recovered.viewpager.DismissDialogAction
import app.util.RecoveryUtils
import app.util2.Helpers
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.file_preview.DocumentsPreview
import databinding.ScanDialogBinding
import java.io.File
import viewbinding.DialogScanAgainBinding

class PreviewLambda(
    val preview: DocumentsPreview,
    val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                if (preview.activity != null) {
                    val binding = ScanDialogBinding.inflate(preview.layoutInflater)
                    val dlg = Dialog(preview.requireContext(), R.style.RoundedDialogTheme)
                    val window = Helpers.setupDialog(dlg, binding.root, false)
                    if (window != null) Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
                    if (preview.isVisible && !preview.isDetached) dlg.show()
                    AppHelpers.hide(binding.statusView as TextView)
                    AppHelpers.hide(binding.nameView as TextView)
                    AppHelpers.hide(binding.cancelButton as TextView)
                    // No message text is set here, and the listener gets kind 5 with the dialog,
                    // where processing in DialogLambda uses kind 3.
                    preview.viewModel.recoverSingleFile(preview.itemPath, "file", DocumentsPreviewListener(preview, dlg, 5))
                }
                Unit
            }

            1 -> {
                // Navigation is skipped when AppHelpers.V yields null.
                AppHelpers.findNavController(preview)?.navigateUp()
                Unit
            }

            2 -> {
                val binding = DialogScanAgainBinding.inflateDialog(preview.layoutInflater)
                val dlg = Dialog(preview.requireContext(), R.style.RoundedDialogTheme)
                // This dialog passes true to setupDialog, where the please-wait dialogs pass
                // false, and this branch does not check that the preview still has an activity.
                val window = Helpers.setupDialog(dlg, binding.root, true)
                if (window != null) Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
                if (preview.isVisible && !preview.isDetached) dlg.show()
                // The secondary button closes this dialog and starts processing through
                // DialogLambda kind 0; the primary button only hands the dialog to
                // DismissDialogAction.
                RecoveryUtils.setDebouncedClickListener(binding.secondaryButton, DialogLambda(dlg, preview, 0))
                RecoveryUtils.setDebouncedClickListener(binding.primaryButton, DismissDialogAction(dlg, 19))
                Unit
            }

            3 -> {
                val activity: Context? = preview.activity
                // Nothing happens when the preview has no activity or no item path.
                activity?.let { context ->
                    preview.itemPath?.let { path ->
                        try {
                            val file = File(path)
                            try {
                                // The authority is the package name plus ".provider" and must
                                // match a FileProvider declared for that authority. getUriForFile
                                // throws IllegalArgumentException for a file outside the
                                // provider's configured paths; that exception is caught below and
                                // only printed.
                                val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
                                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                                    type = "*/*"
                                    putExtra(Intent.EXTRA_STREAM, uri)
                                    // Gives the app picked in the chooser read access to the
                                    // content URI, because the raw file path is never passed to
                                    // it.
                                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                }
                                context.startActivity(Intent.createChooser(shareIntent, "Share File"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                Unit
            }

            // Does nothing and returns Unit.
            4 -> Unit

            else -> preview
        }
    }
}
