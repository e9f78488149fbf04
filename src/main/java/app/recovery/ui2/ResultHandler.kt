/*
 * Callback that receives a Boolean and acts on a ScanResultsFragment according to kind. Kind 0
 * shares the selected files, 1 opens a confirmation dialog, 2 rescans after a sort, 3 handles back
 * and 4 ends the loading state. Kind 5 and any other kind dismiss the progress dialog, clear the
 * selection and rescan, either at once or one second later. Kinds 0 to 4 do nothing unless the
 * value is true and the fragment is visible.
 */
package app.recovery.ui2

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import androidx.core.content.FileProvider
import app.util.RecoveryUtils
import app.util2.Helpers
import logging.AppLogger
import viewbinding.DialogScanAgainBinding
import app.preview.DialogLambda
import app.recovered.viewpager.DismissDialogAction
import com.brarofen.photo.calbriapps.R
import java.io.File

class ResultHandler(
    private val owner: ScanResultsFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Every branch casts value to Boolean, so a null or non-Boolean value throws.
                value as Boolean
                AppLogger.log(owner, Helpers.concatBoolean("shareBtnRecoveredDataScreen==", value))
                if (value && owner.isVisible) {
                    AppLogger.log(owner, "shareBtnRecoveredDataScreen==inside")
                    val activity = owner.activity
                    if (activity != null) {
                        // The selection is read once here; an empty selection shares nothing.
                        val selectedItems = owner.adapter.getSelectedItems()
                        try {
                            if (selectedItems.isNotEmpty()) {
                                val uriList: ArrayList<Uri> = ArrayList()
                                for (next in selectedItems) {
                                    // A file that FileProvider cannot map, such as one outside its
                                    // configured paths, is skipped, and the rest are still shared.
                                    try {
                                        val path = next.filePath
                                        // The authority is the package name plus ".provider" and
                                        // has to match the provider declared in the manifest, or
                                        // getUriForFile throws.
                                        val uriForFile = FileProvider.getUriForFile(activity, activity.packageName + ".provider", File(path.toString()))
                                        uriList.add(uriForFile)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                if (uriList.isNotEmpty()) {
                                    val shareIntent = Intent("android.intent.action.SEND_MULTIPLE")
                                    shareIntent.type = "*/*"
                                    shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uriList)
                                    shareIntent.addFlags(1)
                                    activity.startActivity(Intent.createChooser(shareIntent, "Share Audios"))
                                }
                            }
                        } catch (e2: Exception) {
                        }
                    }
                }
            }
            1 -> {
                val deleteRequested = value as Boolean
                if (deleteRequested) {
                    if (owner.isVisible) {
                        // The dialog is built whenever the fragment is visible but shown only if
                        // it is still visible and not detached. Its two buttons get debounced
                        // listeners either way.
                        val buttonsBinding = DialogScanAgainBinding.inflateDialog(owner.layoutInflater)
                        val dialog = Dialog(owner.requireContext(), R.style.AppTransparentDialog)
                        val dialogWindow = Helpers.setupDialog(dialog, buttonsBinding.root, true)
                        dialogWindow?.let { Helpers.setWindowBackgroundColor(Color.TRANSPARENT, it) }
                        if (owner.isVisible && !owner.isDetached) {
                            dialog.show()
                        }
                        RecoveryUtils.setDebouncedClickListener(
                            buttonsBinding.secondaryButton,
                            DialogLambda(dialog, owner, 9)
                        )
                        RecoveryUtils.setDebouncedClickListener(
                            buttonsBinding.primaryButton,
                            DismissDialogAction(dialog, 26)
                        )
                    }
                }

            }
            2 -> {
                val sortChanged = value as Boolean
                if (sortChanged && owner.isVisible) {
                    // Set before startScan, so it is already true when the new scan begins.
                    owner.reloadedBySort = true
                    owner.startScan()
                }
            }
            3 -> {
                val backPressed = value as Boolean
                if (backPressed && owner.isVisible) {
                    // In selection mode, back only clears the selection. Otherwise navigation goes
                    // up, and nothing happens if no NavController is found.
                    if (owner.isSelectionMode()) {
                        owner.clearSelection()
                    } else {
                        val navController = AppHelpers.findNavController(owner)
                        navController?.navigateUp()
                    }
                }
            }
            4 -> {
                val isListOrderSameAfterSort =  value as Boolean
                AppLogger.log(owner, Helpers.concatBoolean("isListOrderSameAfterSort = ", isListOrderSameAfterSort))
                // Only a true value ends the loading state: the shimmer is stopped and hidden, the
                // scan state is switched off, the list is shown and select-all is enabled.
                if (isListOrderSameAfterSort) {
                    if (owner.isVisible) {
                        owner.binding.shimmerLayout.stopShimmer()
                        AppHelpers.hide(owner.binding.shimmerLayout)
                        owner.toggleScanState(false)
                        AppHelpers.show(owner.binding.recoveredRv)
                        AppHelpers.enable(owner.binding.selectAllCheckBox)
                    }
                }

            }
            5 -> {
                if (value as Boolean) {
                    // A true value waits 1000 ms on the main looper, then runs the same dismiss,
                    // clear and rescan that false runs at once. The posted runnable holds the
                    // fragment and runs without checking visibility.
                    Handler(Looper.getMainLooper()).postDelayed(DelayedActionRunnable(owner, 1), 1000)
                } else {
                    owner.progressDialog?.dismiss()
                    owner.clearSelection()
                    owner.startScan()
                }
            }
            else -> {
                // Same as kind 5; DelayedActionRunnable kinds 1 and 2 run identical steps.
                if (value as Boolean) {
                    Handler(Looper.getMainLooper()).postDelayed(DelayedActionRunnable(owner, 2), 1000)
                } else {
                    owner.progressDialog?.dismiss()
                    owner.clearSelection()
                    owner.startScan()
                }
            }
        }
    }
}
