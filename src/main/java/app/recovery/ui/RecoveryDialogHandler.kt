/*
 * Reacts to boolean signals from the image recovery screen, with the branch fixed at construction
 * choosing the handler: 0 reloads after a sort change, 1 handles back, 2 starts a recovery behind
 * a progress dialog, 3 reveals the list when sorting left the order unchanged, and 4 and any other
 * value handle the end of a recovery. Each handler casts its argument to Boolean, so a null or
 * non-Boolean argument throws. Branches 0 to 3 act only while the fragment is visible.
 */
package app.recovery.ui

import com.brarofen.photo.calbriapps.R
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import app.recovery.lambdas.DialogDismissHandler
import app.recovery.lambdas.RecoveryListCallback
import app.util.RecoveryUtils
import app.util2.Helpers
import databinding.ScanDialogBinding

/**
 * Boolean observer callbacks of the image recovery screen; [branch] selects which one runs.
 */
class RecoveryDialogHandler(private val fragment: ImagesResultFragment, private val branch: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(branch) {
            0 ->{
            val sortChanged = p1 as Boolean
            if (sortChanged) {
                if (fragment.isVisible) {
                    // submitRecoveryImages posts ResultRunnable(fragment, 0) only while this
                    // flag is false and then clears it, so setting it here skips that post for one
                    // load.
                    fragment.reloadedBySort = true
                    AppLogger.log(fragment, "recoverableImagesSortedListDebug FRAGMENT collectList CALLPOINT2")
                    fragment.loadRecoverableImages()
                }
            }
        }
            1 ->{
            val backPressed = p1 as Boolean
            if (backPressed) {
                if (fragment.isVisible) {
                    // In selection mode, back clears the selection instead of leaving the screen;
                    // otherwise the nav controller, if one is found, navigates up.
                    if (fragment.isSelectionMode()) {
                        fragment.resetSelection()
                    } else {
                        AppHelpers.findNavController(fragment)?.navigateUp()
                    }
                }
            }
        }
            2 ->{
            val recoverClicked = p1 as Boolean
            AppLogger.log(fragment, Helpers.concatBoolean("recoverBtnDebugisBtnClicked==", recoverClicked))
            if (recoverClicked) {
                if (fragment.isVisible) {
                    // The shared recoverClicked flag is cleared before any work, so this click is
                    // consumed once; a later false value does nothing in this branch.
                    RecoveryUtils.recoverClicked.value = false
                    AppLogger.log(fragment, "recoverBtnDebug1")
                    // Recovery needs a selection; with none, the else path below shows the
                    // scan-again warning instead.
                    if (fragment.isSelectionMode()) {
                        AppLogger.log(fragment, "recoverBtnDebug2")
                        // The dialog needs an attached activity for its context and inflater; with
                        // none, the click is consumed and nothing else happens.
                        if (fragment.activity != null) {

                            val dialogBinding = ScanDialogBinding.inflate(fragment.layoutInflater)

                            // The dialog is not cancelable, so back presses and outside taps
                            // cannot close it; only the cancel button or code that dismisses
                            // progressDialog does.
                            fragment.progressDialog = Dialog(
                                fragment.requireContext(),
                                R.style.RecoveryProgressDialog
                            ).apply {
                                setContentView(dialogBinding.root)
                                setCancelable(false)
                                window?.let { Helpers.setWindowBackgroundColor(0, it) }
                            }

                            // Visibility is checked again here, so a fragment that became hidden
                            // or detached keeps an unshown dialog while the recovery below still
                            // starts.
                            if (fragment.isVisible && !fragment.isDetached) {
                                fragment.progressDialog?.show()
                            }

                            // Collects the recovery progress into the dialog while it is shown
                            val countJob = fragment.lifecycleScope.launch(Dispatchers.IO) {
                                collectRecoveryList(fragment, dialogBinding)
                            }

                            // The selection is read here for the view model, separately from the
                            // read that collectRecoveryList makes inside the coroutine.
                            val selectedImages = fragment.adapter.getSelectedItems()
                            fragment.viewModel.startRecovery(selectedImages, "images", RecoveryListCallback(fragment, 6))

                            // The cancel button is debounced and runs RecoveryDialogAction branch
                            // 1, which dismisses this dialog and stops the recovery.
                            RecoveryUtils.setDebouncedClickListener(dialogBinding.cancelButton, RecoveryDialogAction(fragment, 1))

                            // Every dismissal, whether from the cancel button or from the false
                            // paths of branches 4 and the else branch, runs a DialogDismissHandler
                            // built with countJob and 6.
                            fragment.progressDialog?.setOnDismissListener(DialogDismissHandler(countJob, 6))
                        }
                    } else {
                        AppLogger.log(fragment, "recoverBtnDebug3")
                        fragment.showScanAgainWarningDialog()
                    }
                }
            }
        }
            3 ->{
            val listOrderSame = p1 as Boolean
            AppLogger.log(fragment, Helpers.concatBoolean("recoverableImagesSortedListDebug isListOrderSameAfterSort = ", listOrderSame))
            // True means sorting kept the same order, so nothing is reloaded; the shimmer gives
            // way to the list directly, as at the end of submitRecoveryImages but without its
            // delay or ResultRunnable post.
            if (listOrderSame) {
                if (fragment.isVisible) {
                    fragment.binding.shimmerLayout.stopShimmer()
                    AppHelpers.hide(fragment.binding.shimmerLayout)
                    fragment.showContent(false)
                    AppHelpers.show(fragment.binding.recoveryRv)
                    AppHelpers.enable(fragment.binding.selectAllCheckBox)
                }
            }
        }
            4 ->{ val recovered = p1 as Boolean
            if (recovered) {
                // On true, ResultRunnable(fragment, 1) runs on the main thread after 1000 ms. On
                // false, the dialog closes and the list reloads with the selection cleared.
                Handler(Looper.getMainLooper()).postDelayed(ResultRunnable(fragment, 1), 1000)
            } else {
                fragment.progressDialog?.dismiss()
                fragment.resetSelection()
                fragment.loadRecoverableImages()
            }
        }
            else ->{ val recovered = p1 as Boolean
            // This else branch serves every branch value other than 0 to 4.
            if (recovered) {
                // Same as branch 4, except that true posts ResultRunnable(fragment, 2).
                Handler(Looper.getMainLooper()).postDelayed(ResultRunnable(fragment, 2), 1000)
            } else {
                fragment.progressDialog?.dismiss()
                fragment.resetSelection()
                fragment.loadRecoverableImages()
            }
        }
        }}
}
