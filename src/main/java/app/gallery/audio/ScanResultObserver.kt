/*
 * Turns values delivered to a one-argument callback into fragment UI reactions, with the reaction
 * fixed by branch at construction. Branch 0 rescans after a sort change, and 1 handles back
 * presses. Branch 2 starts recovery of the selected items behind a progress dialog, 3 reveals the
 * result list, and 4 and above react to the end of recovery. Every branch casts its argument to
 * Boolean, so a non-Boolean value throws ClassCastException. Branches 0 to 3 act only while the
 * fragment is visible.
 */
package app.gallery.audio

import com.brarofen.photo.calbriapps.R
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import androidx.lifecycle.lifecycleScope
import logging.AppLogger
import app.recovery.lambdas.ListFlowCollector
import app.util2.Helpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.recovery.lambdas.DialogDismissHandler
import app.recovery.lambdas.RecoveryListCallback
import app.util.RecoveryUtils
import databinding.ScanDialogBinding

class ScanResultObserver(
    private val fragment: AudiosResultFragment,
    private val branch: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (branch) {

            0 -> {
                val sortChanged = p1 as Boolean
                // Setting reloadedBySort before rescanning makes showResultsCoroutine skip posting
                // its count task for the next result.
                if (sortChanged && fragment.isVisible) {
                    fragment.reloadedBySort = true
                    fragment.startScan()
                }
            }

            1 -> {
                val backPressed = p1 as Boolean
                if (backPressed && fragment.isVisible) {
                    // In selection mode a click clears the selection instead of running AppHelpers.V.
                    if (fragment.isInSelectionMode()) {
                        fragment.resetSelection()
                    } else {
                        AppHelpers.findNavController(fragment)?.navigateUp()
                    }
                }
            }

            2 -> {
                val clicked = p1 as Boolean
                AppLogger.log(
                    fragment,
                    "recoverBtnDebugisBtnClicked==$clicked"
                )

                if (clicked && fragment.isVisible) {

                    // The shared recoverClicked flag is set back to false as soon as a true value
                    // is accepted, so that click is consumed here.
                    RecoveryUtils.recoverClicked.value = false
                    AppLogger.log(fragment, "recoverBtnDebug1")
                    if (fragment.isInSelectionMode()) {
                        AppLogger.log(fragment, "recoverBtnDebug2")
                        // With no activity, nothing past the flag reset happens and the click is
                        // simply dropped.
                        if (fragment.activity != null) {
                            val dialogBinding = ScanDialogBinding.inflate(fragment.layoutInflater)
                            // The dialog is stored on the fragment so the cancel action and
                            // branches 4 and above can dismiss it. Because it is not cancelable,
                            // back presses and outside touches do not close it.
                            fragment.progressDialog = Dialog(fragment.requireContext(), R.style.RecoveryProgressDialog)
                                .apply {
                                    setContentView(dialogBinding.root)
                                    setCancelable(false)
                                    window?.let { Helpers.setWindowBackgroundColor(0, it) }
                                    // If the fragment is hidden or detached, show() is skipped.
                                    // The dialog is still assigned and recovery below still
                                    // starts.
                                    if (fragment.isVisible && !fragment.isDetached) {
                                        show()
                                    }
                                }


                        // The recovery count is collected on Dispatchers.IO and fed to the
                        // dialog's binding. The returned Job is handed to the dialog's dismiss
                        // listener.
                        val recoveryProgressJob = fragment.lifecycleScope.launch(Dispatchers.IO) {
                            val selected = fragment.adapter.getSelectedItems()
                            fragment.viewModel.getRecoveryCount()
                                .collect(ListFlowCollector(dialogBinding, selected, 4))
                        }

                        // Selected items are read again here rather than reusing selected, so
                        // both calls read the adapter separately.
                        fragment.viewModel.startRecovery(
                            fragment.adapter.getSelectedItems(),
                            "audios",
                            RecoveryListCallback(fragment, 4)
                        )

                        // The cancel button dismisses the dialog, restores the shimmer and stops
                        // recovery through ScanActionRunner kind 1.
                        RecoveryUtils.setDebouncedClickListener(dialogBinding.cancelButton, ScanActionRunner(fragment, 1))

                        // Dismiss listener
                        fragment.progressDialog?.setOnDismissListener(DialogDismissHandler(recoveryProgressJob, 4))
                        }
                    } else {
                        // Without a selection, a recover click shows the scan-again warning
                        // instead of starting recovery.
                        AppLogger.log(fragment, "recoverBtnDebug3")
                        fragment.showScanAgainWarning()
                    }
                }

            }

            3 -> {
                val listOrderSame = p1 as Boolean
                if (listOrderSame && fragment.isVisible) {
                    // This is the same view sequence as the non-empty path of
                    // showResultsCoroutine: stop and hide the shimmer, turn off the loading views,
                    // show the list and enable select-all.
                    fragment.binding.apply {
                        shimmerLayout.stopShimmer()
                        AppHelpers.hide(shimmerLayout)
                        fragment.toggleLoadingViews(fragment, false)
                        AppHelpers.show(recoveryRv)
                        AppHelpers.enable(selectAllCheckBox)
                    }
                }
            }

            4 -> {
                val recovered = p1 as Boolean
                 // true waits 1000 ms on the main looper before running RecoveryProgressTask 1; false
                 // dismisses, clears the selection and rescans at once.
                 if (recovered) {
                    Handler(Looper.getMainLooper()).postDelayed(RecoveryProgressTask(fragment, 1), 1000)
                } else {
                    // On false, the safe call skips the dismiss when no dialog exists, and the
                    // selection reset and rescan still run.
                    fragment.progressDialog?.dismiss()
                    fragment.resetSelection()
                    fragment.startScan()
                }
            }

            else -> {
                // Same as branch 4, but the true path runs RecoveryProgressTask 2.
                val recovered = p1 as Boolean
                 if (recovered) {
                    Handler(Looper.getMainLooper()).postDelayed(RecoveryProgressTask(fragment, 2), 1000)
                } else {
                    fragment.progressDialog?.dismiss()
                    fragment.resetSelection()
                    fragment.startScan()
                }
            }
        }

    }
}
