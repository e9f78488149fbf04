/*
 * Reacts to a Boolean result for RecoveredVideosFragment, with kind choosing the action: sharing
 * selected files, the scan-again dialog, rescanning after a sort, back handling, ending the
 * loading state, or a delayed or immediate rescan. Every branch force-unwraps value, so a null
 * throws NullPointerException. Kinds 0 to 4 act only while the fragment is visible. Kind 5 and the
 * default run whether or not it is visible.
 */
package app.recovery.ui3

import com.brarofen.photo.calbriapps.R
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.util.navController
import app.util.hide
import app.util.makeInvisible
import app.util.enable
import app.util.show
import androidx.core.content.FileProvider
import app.preview.DialogLambda
import app.recovered.viewpager.DismissDialogAction
import app.util.RecoveryUtils
import app.util2.Helpers
import java.io.File
import logging.AppLogger
import viewbinding.DialogScanAgainBinding

class ScreenActionLambda(val target: RecoveredVideosFragment, val kind: Int) :
    (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        when (kind) {
            0 -> {
                val fragment = target
                AppLogger.log(fragment, Helpers.concatBoolean("shareBtnRecoveredDataScreen==", value))
                if (value!! && fragment.isVisible) {
                    AppLogger.log(fragment, "shareBtnRecoveredDataScreen==inside")
                    // With no activity attached, the share ends quietly.
                    val context = fragment.activity ?: return
                    val selectedItems = fragment.adapter.getSelectedItems()
                    // Any exception while building the list or starting the chooser ends the call
                    // silently.
                    try {
                        if (selectedItems.isNotEmpty()) {
                            val uris = ArrayList<Uri>()
                            for (item in selectedItems) {
                                // Each file is wrapped on its own, so one file that cannot be
                                // mapped is skipped while the rest are still shared.
                                try {
                                    val file = File(item.filePath.toString())
                                    // The authority is the package name plus ".provider".
                                    // FileProvider throws for a file outside its configured paths,
                                    // which the catch below absorbs.
                                    val uri = FileProvider.getUriForFile(
                                        context,
                                        context.packageName + ".provider",
                                        file
                                    )
                                    uris.add(uri)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // If every file failed to map, no chooser appears.
                            if (uris.isNotEmpty()) {
                                val shareIntent = Intent("android.intent.action.SEND_MULTIPLE")
                                shareIntent.type = "*/*"
                                shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris)
                                // Lets the app picked in the chooser read the content URIs.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                context.startActivity(Intent.createChooser(shareIntent, "Share Videos"))
                            }
                        }
                    } catch (e: Exception) {
                        return
                    }
                }
            }
            1 -> {
                val fragment = target
                if (value!! && fragment.isVisible) {
                    val dialogBinding = DialogScanAgainBinding.inflateDialog(fragment.layoutInflater)
                    val dialog = Dialog(fragment.requireContext(), R.style.RecoveryProgressDialog)
                    val window = Helpers.setupDialog(dialog, dialogBinding.root, true)
                    if (window != null) Helpers.setWindowBackgroundColor(0, window)
                    // Visibility is checked again, and the dialog is not shown if the fragment has
                    // been detached.
                    if (fragment.isVisible && !fragment.isDetached) dialog.show()
                    // The secondary button gets a DialogLambda with kind 15 and the primary button
                    // a DismissDialogAction with kind 29, both behind a debounced listener.
                    RecoveryUtils.setDebouncedClickListener(dialogBinding.secondaryButton, DialogLambda(dialog, fragment, 15))
                    RecoveryUtils.setDebouncedClickListener(dialogBinding.primaryButton, DismissDialogAction(dialog, 29))
                }
            }
            2 -> {
                val fragment = target
                if (value!! && fragment.isVisible) {
                    // Set before startScan, so the flag is already true when the scan begins.
                    fragment.reloadedBySort = true
                    fragment.startScan()
                }
            }
            3 -> {
                val fragment = target
                if (value!! && fragment.isVisible) {
                    // In selection mode, back leaves selection mode instead of leaving the screen.
                    if (fragment.isSelectionMode()) {
                        fragment.clearSelection()
                    } else {
                        // If navController is null, nothing happens.
                        fragment.navController?.navigateUp()
                    }
                }
            }
            4 -> {
                val fragment = target
                AppLogger.log(fragment, Helpers.concatBoolean("isListOrderSameAfterSort = ", value))
                if (value!! && fragment.isVisible) {
                    val binding = fragment.binding
                    // The shimmer is stopped before it is hidden, then the list is shown and
                    // select-all is enabled.
                    binding.shimmerLayout.stopShimmer()
                    binding.shimmerLayout.hide()
                    fragment.updateViewVisibility(false)
                    binding.recoveredRv.show()
                    binding.selectAllCheckBox.enable()
                }
            }
            5 -> {
                val fragment = target
                // true delays the same dismiss, clear and rescan by 1000 ms through
                // RecoveryDialogRunnable kind 1; false runs it at once.
                if (value!!) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        RecoveryDialogRunnable(fragment, 1),
                        1000
                    )
                } else {
                    fragment.dialog?.dismiss()
                    fragment.clearSelection()
                    fragment.startScan()
                }
            }
            else -> {
                val fragment = target
                if (value!!) {
                    // RecoveryDialogRunnable kind 2 falls into its default branch, which does the
                    // same work as kind 1.
                    Handler(Looper.getMainLooper()).postDelayed(
                        RecoveryDialogRunnable(fragment, 2),
                        1000
                    )
                } else {
                    fragment.dialog?.dismiss()
                    fragment.clearSelection()
                    fragment.startScan()
                }
            }
        }
    }
}
