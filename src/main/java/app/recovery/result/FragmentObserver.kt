/*
 * Handles Boolean events for the scan results fragment, with the constructor index choosing one of
 * six branches: sort change, back press, recover click, list-order check and two recovery
 * outcomes. The recover-click branch drives recovery. It shows a non-cancelable progress dialog,
 * launches an IO coroutine that feeds recovery counts into that dialog, starts recovery on the
 * selected items, and hands the coroutine's job to the dialog's dismiss handler. The two outcome
 * branches either post a delayed FragmentActionRunnable or dismiss the dialog, clear the selection
 * and rescan.
 */
package app.recovery.result

import com.brarofen.photo.calbriapps.R
import android.app.Dialog
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import app.util.hide
import app.util.enable
import app.util.navController
import app.util.show
import app.recovery.lambdas.ListFlowCollector
import androidx.lifecycle.lifecycleScope
import app.recovery.lambdas.DialogDismissHandler
import app.recovery.lambdas.RecoveryListCallback
import app.util.RecoveryUtils
import app.util.setDebouncedClickListener
import app.util2.Helpers
import databinding.ScanDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import app.util2.setWindowBackgroundColor

// Shared observer; [index] selects which fragment event is handled.
class FragmentObserver(private val fragment: ScanResultFragment, private val index: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                // Each branch casts p1 to Boolean, so a null or non-Boolean value throws.
                val sortChanged = p1 as Boolean
                if (sortChanged && fragment.isVisible) {
                    // Set before startScan so that loadResultsCoroutine skips posting
                    // FragmentActionRunnable 0 once for this scan.
                    fragment.reloadedBySort = true
                    fragment.startScan()
                }
            }

            1 -> {
                val backPressed = p1 as Boolean
                if (backPressed && fragment.isVisible) {
                    // Back first leaves selection mode; only when selection mode is off does it
                    // navigate up.
                    if (fragment.isSelectionMode()) {
                        fragment.clearSelection()
                    } else {
                        fragment.navController?.navigateUp()
                    }
                }
            }

            2 -> {
                val isBtnClicked = p1 as Boolean
                AppLogger.log(fragment, "recoverBtnDebug${"isBtnClicked=="}$isBtnClicked")
                if (isBtnClicked && fragment.isVisible) {
                    // The shared click flag is reset to false before any check below, so the click
                    // counts as handled even if no dialog is shown.
                    RecoveryUtils.recoverClicked.value = false
                    AppLogger.log(fragment, "recoverBtnDebug1")
                    if (fragment.isSelectionMode()) {
                        AppLogger.log(fragment, "recoverBtnDebug2")
                        // With no activity attached, nothing further happens: no dialog is created
                        // and recovery does not start.
                        if (fragment.activity != null) {
                            val dialogBinding = ScanDialogBinding.inflate(fragment.layoutInflater)
                            fragment.progressDialog = Dialog(
                                fragment.requireContext(),
                                 R.style.RecoveryProgressDialog
                            )

                            fragment.progressDialog?.apply {
                                setContentView(dialogBinding.root)
                                // The dialog is not cancelable, so it closes only through dismiss
                                // calls such as the cancel button's.
                                setCancelable(false)
                                window?.let { Helpers.setWindowBackgroundColor(Color.TRANSPARENT, it) }

                                // If the fragment is hidden or detached, the dialog is still
                                // stored and recovery still starts, but the dialog is not shown.
                                if (fragment.isVisible && !fragment.isDetached) {
                                    show()
                                }
                            }

                            // The job is kept so it can be handed to the dismiss handler below.
                            val observingJob = fragment.lifecycleScope.launch(Dispatchers.IO) {
                                collectSelectionCoroutine(fragment, dialogBinding)
                            }
                            fragment.viewModel.startRecovery(
                                fragment.adapter.getSelectedItems(),
                                "files",
                                RecoveryListCallback(fragment, 5)
                            )

                            // Cancel runs the same steps as FragmentAction index 1: dismiss, show
                            // and start the shimmer, hide the list, then stop recovering.
                            dialogBinding.cancelButton.setDebouncedClickListener {
                                fragment.progressDialog?.dismiss()
                                fragment.binding.shimmerLayout.show()
                                fragment.binding.shimmerLayout.startShimmer()
                                fragment.binding.recoveryRv.hide()
                                fragment.viewModel.stopRecovering()
                            }

                            fragment.progressDialog?.setOnDismissListener(DialogDismissHandler(observingJob, 5))

                        }
                    } else {
                        AppLogger.log(fragment, "recoverBtnDebug3")
                        // Without a selection, pressing recover shows the scan-again warning
                        // instead.
                        fragment.showScanAgainWarningDialog()
                    }
                }
            }

            3 -> {
                val listOrderSame = p1 as Boolean
                // False is ignored; true reveals the list only while the fragment is visible.
                if (listOrderSame) {
                    if (fragment.isVisible) {
                        fragment.binding.apply {
                            shimmerLayout.stopShimmer()
                            shimmerLayout.hide()
                            fragment.setViewsVisibility(false)
                            recoveryRv.show()
                            selectAllCheckBox.enable()
                        }
                    }
                }
            }

            // True posts FragmentActionRunnable 1 to the main thread after 1000 ms. False dismisses the
            // dialog, clears the selection and rescans.
            4 -> {
                if (p1 as Boolean) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        FragmentActionRunnable(fragment, 1),
                        1000
                    )
                }else {
                    fragment.progressDialog?.dismiss()
                    fragment.clearSelection()
                    fragment.startScan()
                }
            }

            else ->
            {
                // This branch is reached for index 5 and any other index. It matches branch 4,
                // except that true posts FragmentActionRunnable 2.
                if(p1 as Boolean)
                {
                    Handler(Looper.getMainLooper()).postDelayed(FragmentActionRunnable(fragment, 2), 1000)
                }else {
                    fragment.progressDialog?.dismiss()
                    fragment.clearSelection()
                    fragment.startScan()
                }
            }
        }
    }
}
