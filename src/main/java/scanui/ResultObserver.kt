/*
 * A Boolean callback whose action is fixed by kind at construction: 0 shares the selected files, 1
 * opens the scan-again dialog, 2 rescans after a sort, 3 handles back, 4 reveals the results list,
 * and 5 or any other kind restarts scanning, either at once or after one second through
 * DeferredUiAction. Most branches act only when the value is true and the fragment is visible.
 */
package scanui

import com.brarofen.photo.calbriapps.R
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import androidx.core.content.FileProvider
import app.preview.DialogLambda
import app.recovered.viewpager.DismissDialogAction
import app.util.RecoveryUtils
import app.util2.Helpers
import java.io.File
import logging.AppLogger
import viewbinding.DialogScanAgainBinding

internal class ResultObserver(
    private val fragment: ScanResultsFragment,
    private val kind: Int,
) : Function1<Boolean, Unit> {

    override fun invoke(value: Boolean) {
        when (kind) {
            0 -> {
                AppLogger.log(fragment, Helpers.concatBoolean("shareBtnRecoveredDataScreen==", value))
                // Returning here also skips the second log line, so a false value or a hidden
                // fragment does nothing more.
                if (!value || !fragment.isVisible) return

                AppLogger.log(fragment, "shareBtnRecoveredDataScreen==inside")
                // Activity is null when the fragment is detached, and the share is then dropped
                // silently.
                val context = fragment.activity ?: return
                val items = fragment.foundFilesAdapter.selectedItems
                try {
                    if (items.isEmpty()) return
                    val uris = ArrayList<Uri>()
                    for (item in items) {
                        try {
                            // Each path becomes a content URI under the authority packageName +
                            // ".provider". A path that fails is skipped on its own, so three
                            // selected files with one failure share two.
                            uris.add(FileProvider.getUriForFile(context, context.packageName + ".provider", File(item.filePath.toString())))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // If every item failed, no chooser is shown.
                    if (!uris.isEmpty()) {
                        val share = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                            type = "*/*"
                            putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                            // This grant lets the receiving app open the content URIs.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        context.startActivity(Intent.createChooser(share, "Share Files"))
                    }
                } catch (_: Exception) { }
            }
            1 -> {
                if (value && fragment.isVisible) {
                    val binding = DialogScanAgainBinding.inflateDialog(fragment.layoutInflater)
                    val dialog = Dialog(fragment.requireContext(), R.style.RecoveryProgressDialog)
                    val window = Helpers.setupDialog(dialog, binding.root, true)
                    if (window != null) {
                        Helpers.setWindowBackgroundColor(0, window)
                    }
                    // The dialog is shown only if the fragment is still visible and attached at
                    // this point, but the button listeners below are attached either way.
                    if (fragment.isVisible && !fragment.isDetached) dialog.show()

                    RecoveryUtils.setDebouncedClickListener(binding.secondaryButton, DialogLambda(dialog, fragment, 11))
                    RecoveryUtils.setDebouncedClickListener(binding.primaryButton, DismissDialogAction(dialog, 27))
                }
            }
            2 -> {
                if (value && fragment.isVisible) {
                    // The flag is set before startScanning, so it is already true when the scan
                    // starts.
                    fragment.reloadedBySort = true
                    fragment.startScanning()
                }
            }
            3 -> {
                if (!value || !fragment.isVisible) return
                // While items are selected, a true value only clears the selection and stays on
                // this screen.
                if (fragment.isSelectionMode()) {
                    fragment.clearSelection()
                    return
                }
                val nav = AppHelpers.findNavController(fragment)
                // A null controller means no navigation happens.
                nav?.navigateUp()
            }
            4 -> {
                AppLogger.log(fragment, Helpers.concatBoolean("isListOrderSameAfterSort = ", value))
                if (value && fragment.isVisible) {
                    // Swaps the loading placeholder for the results list without starting a new
                    // scan.
                    fragment.scanBinding.shimmerLayout.stopShimmer()
                    AppHelpers.hide(fragment.scanBinding.shimmerLayout)
                    fragment.toggleScanView(false)
                    AppHelpers.show(fragment.scanBinding.recoveredRv)
                    AppHelpers.enable(fragment.scanBinding.selectAllCheckBox)
                }
            }
            5 -> {
                // True defers the dismiss, clear and rescan steps by 1000 ms on the main thread
                // through DeferredUiAction kind 1. False runs the same steps at once.
                if (value) {
                    Handler(Looper.getMainLooper()).postDelayed(DeferredUiAction(fragment, 1), 1000L)
                } else {
                    fragment.dialog?.dismiss()
                    fragment.clearSelection()
                    fragment.startScanning()
                }
            }
            else -> {
                if (value) {
                    // This is the same as kind 5, but it posts DeferredUiAction kind 2, which runs
                    // the same three steps.
                    Handler(Looper.getMainLooper()).postDelayed(DeferredUiAction(fragment, 2), 1000L)
                } else {
                    fragment.dialog?.dismiss()
                    fragment.clearSelection()
                    fragment.startScanning()
                }
            }
        }
    }
}
