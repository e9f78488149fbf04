/*
 * Observer callback for Boolean events on the recovered-images screen, with one handler per action
 * code. Handlers 0 to 4 act only when the value is true and the fragment is visible: they share
 * the selected files, offer a scan-again dialog, restart collection after sorting, go back or
 * clear the selection, and reveal the list. Handlers 5 and above restart collection, after a
 * one-second delay when the value is true and at once when it is false.
 */
package app.recovery.images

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
import logging.AppLogger
import java.io.File
import viewbinding.DialogScanAgainBinding

/** Handles observed Boolean events for [fragment]; [action] selects the handler. */
class ResultObserver(val fragment: RecoveredImagesFragment, val action: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                val result = value as Boolean?
                AppLogger.log(fragment, "shareBtnRecoveredDataScreen==$result")
                if (result!! && fragment.isVisible) {
                    AppLogger.log(fragment, "shareBtnRecoveredDataScreen==inside")
                    // Without an attached activity there is no context to build content URIs or
                    // launch the chooser, so the handler returns here.
                    val activity = fragment.activity ?: return
                    val selectedItems = fragment.adapter.getSelectedItems()
                    try {
                        if (selectedItems.isNotEmpty()) {
                            val uriList: ArrayList<Uri> = arrayListOf()
                            // Each selected path is turned into a content URI under the authority
                            // formed by the package name plus ".provider". A path that fails is
                            // only printed and skipped, so the rest are still shared. For example,
                            // three selected items with one bad path give a two-URI list.
                            selectedItems.forEach { item ->
                                try {
                                    uriList.add(
                                        FileProvider.getUriForFile(
                                            activity,
                                            activity.packageName + ".provider",
                                            File(item.filePath.toString())
                                        )
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // The chooser is started only when at least one URI was built. If
                            // every path fails, nothing is shown.
                            if (uriList.isNotEmpty()) {
                                activity.startActivity(
                                    Intent.createChooser(Intent(Intent.ACTION_SEND_MULTIPLE).apply {

                                        // The wildcard MIME type lets the chooser offer apps for
                                        // any file kind in the batch.
                                        type = "*/*"
                                        putParcelableArrayListExtra(
                                            Intent.EXTRA_STREAM,
                                            uriList
                                        )
                                        // This flag grants the receiving app read access to the
                                        // content URIs in EXTRA_STREAM. Without it, that app could
                                        // not open the files.
                                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    }, "Share Images")
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // sharing is skipped on failure
                    }
                }
            }

            1 -> {
                val result = value as Boolean?
                if (result!! && fragment.isVisible) {
                    // A new binding and dialog are built each time a true value arrives.
                    val dialogBinding = DialogScanAgainBinding.inflate(fragment.layoutInflater)
                    val dialog = Dialog(fragment.requireContext(), R.style.RecoveryProgressDialog)
                    val window = Helpers.setupDialog(dialog, dialogBinding.root, true)
                    if (window != null) {
                        Helpers.setWindowBackgroundColor(0, window)
                    }
                    // The dialog is shown only while the fragment is visible and not detached. The
                    // click listeners below are set in either case.
                    if (fragment.isVisible && !fragment.isDetached) {
                        dialog.show()
                    }
                    // Debounced listeners guard the buttons against rapid repeated taps. Confirm
                    // runs DialogLambda and cancel runs DismissDialogAction, each given this
                    // dialog.
                    RecoveryUtils.setDebouncedClickListener(dialogBinding.confirmButton, DialogLambda(dialog, fragment, 13))
                    RecoveryUtils.setDebouncedClickListener(dialogBinding.cancelButton, DismissDialogAction(dialog, 28))
                }
            }

            2 -> {
                val result = value as Boolean?
                if (result!! && fragment.isVisible) {
                    // fromSortSheet is set before startCollecting runs, so the restarted
                    // collection sees the flag.
                    fragment.fromSortSheet = true
                    fragment.startCollecting()
                }
            }

            3 -> {
                val result = value as Boolean?
                if (result!! && fragment.isVisible) {
                    // An active selection is cleared first, and AppHelpers.findNavController(fragment)?.navigateUp() runs only
                    // when there is none.
                    if (fragment.isSelectionMode()) {
                        fragment.clearSelection()
                    } else {
                        AppHelpers.findNavController(fragment)?.navigateUp()
                    }
                }
            }

            4 -> {
                val result = value as Boolean?
                AppLogger.log(fragment, "isListOrderSameAfterSort = $result")
                if (result!! && fragment.isVisible) {
                    // The shimmer is stopped before it is hidden and the loading state is cleared.
                    // Only then is the list shown and the checkbox enabled.
                    fragment.binding.shimmerLayout.stopShimmer()
                    AppHelpers.hide(fragment.binding.shimmerLayout)
                    fragment.setLoadingState(false)
                    AppHelpers.show(fragment.binding.recyclerView)
                    AppHelpers.enable(fragment.binding.checkBox)
                }
            }

            5 -> {
                if (value as Boolean) {
                    // On true, a main-looper Handler waits 1000 ms and then runs FragmentUiTask
                    // action 1, which dismisses the dialog, clears the selection and restarts
                    // collection. On false, the same three steps run immediately.
                    Handler(Looper.getMainLooper()).postDelayed(FragmentUiTask(fragment, 1), 1000L)
                } else {
                    fragment.loadingDialog?.dismiss()
                    fragment.clearSelection()
                    fragment.startCollecting()
                }
            }

            else -> {
                if (value as Boolean) {
                    // Matches handler 5 except that it posts FragmentUiTask action 2, whose branch
                    // performs the same dismiss, clear and restart steps.
                    Handler(Looper.getMainLooper()).postDelayed(FragmentUiTask(fragment, 2), 1000L)
                } else {
                    fragment.loadingDialog?.dismiss()
                    fragment.clearSelection()
                    fragment.startCollecting()
                }
            }
        }
    }
}
