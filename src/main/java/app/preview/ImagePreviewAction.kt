/*
 * Runs one of the image preview's actions when invoked with no arguments, with kind choosing
 * which. Kind 0 shows a progress dialog and starts recovering the previewed file; it hands
 * ImagePreviewListener kind 5 the dialog, so the listener chain can later dismiss it and navigate
 * up. Kind 1 only navigates up. Kind 2 opens a scan-again dialog whose buttons are wired to other
 * actions, and kind 3 shares the file through a FileProvider URI. Kinds 0 to 3 return Unit, and
 * any other kind returns the preview itself.
 */
package app.preview

import android.app.Dialog
import android.graphics.Color
import android.content.Intent
import android.widget.TextView
import androidx.core.content.FileProvider
import app.recovered.viewpager.DismissDialogAction
import app.util.RecoveryUtils
import app.util2.Helpers
import logging.AppLogger
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.file_preview.ImagePreview
import databinding.ScanDialogBinding
import java.io.File

class ImagePreviewAction(
    private val preview: ImagePreview,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // Nothing happens without a host activity, because the dialog needs requireContext
                // and the binding needs the layout inflater.
                if (preview.getActivity() != null) {
                    val dialogBinding = ScanDialogBinding.inflate(preview.getLayoutInflater())
                    val dialog = Dialog(preview.requireContext(), R.style.RecoveryProgressDialog)
                    val window: android.view.Window? =
                        Helpers.setupDialog(dialog, dialogBinding.root, false)
                    if (window != null) {
                        Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
                    }
                    // The dialog is shown only while the fragment is visible and attached, but the
                    // recovery below starts in both cases.
                    if (preview.isVisible() && !preview.isDetached()) {
                        dialog.show()
                    }
                    // These casts need the binding's status, name and cancel views to be
                    // TextViews, or they throw ClassCastException.
                    AppHelpers.hide(dialogBinding.statusView as TextView)
                    AppHelpers.hide(dialogBinding.nameView as TextView)
                    AppHelpers.hide(dialogBinding.cancelButton as TextView)
                    // On success, listener kind 5 removes the recovered entry and passes on to
                    // kind 4. Kind 4 sets RecoveryUtils.isFB and posts the runnable that dismisses
                    // this dialog and navigates up one second later.
                    preview.viewModel.recoverSingleFile(
                        preview.itemPath,
                        "image",
                        ImagePreviewListener(preview, dialog, 5)
                    )
                }
                return Unit
            }

            1 -> {
                val navController = AppHelpers.findNavController(preview)
                if (navController != null) {
                    navController.navigateUp()
                }
                return Unit
            }

            2 -> {
                val dialogBinding = viewbinding.DialogScanAgainBinding.inflateDialog(preview.getLayoutInflater())
                val dialog = Dialog(preview.requireContext(), R.style.RecoveryProgressDialog)
                val window: android.view.Window? =
                    Helpers.setupDialog(dialog, dialogBinding.root, true)
                if (window != null) {
                    Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
                }
                if (preview.isVisible() && !preview.isDetached()) {
                    dialog.show()
                }
                RecoveryUtils.setDebouncedClickListener(
                    dialogBinding.secondaryButton,
                    DialogLambda(dialog, preview, 2)
                )
                RecoveryUtils.setDebouncedClickListener(
                    dialogBinding.primaryButton,
                    DismissDialogAction(dialog, 20)
                )
                return Unit
            }

            3 -> {
                val context = preview.getActivity()
                if (context != null) {
                    val itemPath = preview.itemPath
                    try {
                        AppLogger.log(preview, "shareImageSingleDebug1=="+itemPath)
                        // A null path ends the action quietly, after the path has been logged.
                        if (itemPath == null) {
                            return Unit
                        }
                        val file = File(itemPath)
                        AppLogger.log(preview, "shareImageSingleDebug1=file="+file)
                        try {
                            // The authority is the package name plus ".provider", so it has to
                            // match the provider declared in the manifest. getUriForFile throws
                            // IllegalArgumentException for a file outside that provider's
                            // configured paths, and the inner catch logs it.
                            val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
                            AppLogger.log(preview, "shareImageSingleDebug1=fileUri="+uri)
                            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                                // The wildcard MIME type lets the chooser offer any app that
                                // accepts a sent stream.
                                type = "*/*"
                                putExtra(Intent.EXTRA_STREAM, uri)
                                // The FLAG_GRANT_READ_URI_PERMISSION is set, so the chosen
                                // app can read the shared URI.
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            val chooser =
                                Intent.createChooser(shareIntent, "Share Image")
                            context.startActivity(chooser)
                        } catch (e: Exception) {
                            AppLogger.log(preview, "shareImageSingleDebug1=Exception="+e.message+":")
                            e.printStackTrace()
                        }
                        return Unit
                    } catch (e: Exception) {
                        AppLogger.log(preview, "shareImageSingleDebug1=Exception2="+e.message+":")
                        e.printStackTrace()
                    }
                    return Unit
                } else {
                    return Unit
                }
            }


            else -> {
                // Any other kind returns the preview rather than Unit, which is why the return
                // type is Any.
                return preview
            }
        }
    }
}
