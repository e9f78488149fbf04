/*
 * Runs one of eight actions of the audio recovery screen, chosen by an integer kind, so one
 * callable class can serve as each click or menu handler. The recover action builds a
 * non-cancelable progress dialog and launches an IO job that fills it. It then starts the view
 * model's recovery of the selected items and links the dialog's dismissal to cancelling that job.
 * The sort action reads the saved sort key and passes the matching option views of a newly
 * inflated sort dialog to selectSortOption. It then wires every control of that dialog to its
 * handler. Unknown kinds return the fragment and all others return Unit.
 */
package app.recovery.lambdas

import com.brarofen.photo.calbriapps.R
import android.app.Dialog
import app.util.AppHelpers
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery
import logging.AppLogger
import viewbinding.SortDialogBinding
import databinding.ScanDialogBinding
import app.util2.Helpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.recovered.viewpager.ClickAction
import app.recovered.viewpager.DismissDialogAction
import app.util.RecoveryUtils
import viewbinding.TextsBinding
import androidx.core.os.bundleOf

/**
 * Click and menu actions of [AudioRecovery]; [kind] selects the action.
 * Any other kind returns the fragment itself.
 */
class AudioRecoveryAction(
    val recovery: AudioRecovery,
    val kind: Int,
) : () -> Any {

    override fun invoke(): Any {
        when (kind) {
            ACTION_RESET_CATEGORY -> recovery.viewModel.resetCategory("audios")
            ACTION_SHOW_INFO -> recovery.showInfoDialog()
            ACTION_BACK -> {
                // While the list is visible, back only hides loading and stays on the screen.
                // Otherwise it navigates up on whatever AppHelpers.V returns, and does nothing when that
                // is null.
                if (recovery.isSelectionMode()) {
                    // In selection mode, back only clears the selection; navigateUp is not called
                    // on this press.
                    recovery.resetSelection()
                } else {
                    AppHelpers.findNavController(recovery)?.navigateUp()
                }
            }
            // Shows the scan dialog and starts recovering the selected items
            ACTION_RECOVER -> {
                if (recovery.isSelectionMode()) {
                    // With no attached activity, recovery does nothing: no dialog, no loader job
                    // and no recovery start.
                    if (recovery.activity != null) {
                        // The binding is created before the dialog so the same views go both to
                        // the dialog and to the RecoveryListCollector job below.
                        val dialogBinding = ScanDialogBinding.inflate(recovery.layoutInflater)
                        // The dialog is stored on the fragment so the cancel action and the
                        // delayed runnables can dismiss it through recovery.progressDialog.
                        Dialog(recovery.requireContext(), R.style.RecoveryProgressDialog)
                            .also { recovery.progressDialog = it }
                            .setContentView(dialogBinding.root)
                        // Being non-cancelable, the dialog cannot be closed by back or outside
                        // taps, so it closes only when code calls dismiss, such as the cancel
                        // button's action.
                        recovery.progressDialog?.setCancelable(false)
                        recovery.progressDialog?.window?.let {
                            Helpers.setWindowBackgroundColor(0, it)
                        }
                        // Only showing depends on visibility; the job, the recovery start and the
                        // listeners below are set up even when the dialog stays hidden.
                        if (recovery.isVisible && !recovery.isDetached) recovery.progressDialog?.show()
                        // The collector runs on Dispatchers.IO inside the fragment's
                        // lifecycleScope, so it is also cancelled when that scope ends with the
                        // fragment's lifecycle.
                        val dialogJob = recovery.lifecycleScope.launch(
                            Dispatchers.IO,
                            block = RecoveryListCollector(recovery, dialogBinding)
                        )
                        // Passes the adapter's selected items under the "audios" category,
                        // together with a RecoveryListCallback of kind 0 for the same fragment.
                        recovery.viewModel.startRecovery(recovery.adapter.getSelectedItems(), "audios", RecoveryListCallback(recovery, 0))
                        // The cancel button reuses this class with ACTION_CANCEL_RECOVERY, wrapped
                        // in a debounced listener.
                        RecoveryUtils.setDebouncedClickListener(dialogBinding.cancelButton, AudioRecoveryAction(recovery, ACTION_CANCEL_RECOVERY))
                        // Kind 0 lies in DialogDismissHandler's cancel range 0–12, so every
                        // dismissal of this dialog, whether from the cancel action or from a
                        // runnable, cancels dialogJob.
                        recovery.progressDialog?.setOnDismissListener(DialogDismissHandler(dialogJob, 0))
                    }
                } else {
                    // Outside selection mode, the info dialog is shown instead.
                    recovery.showInfoDialog()
                }
            }
            // Opens the sort options dialog
            ACTION_SORT -> {
                // The activity is read once and reused for every selectSortOption call and option
                // handler; with no activity the sort dialog is never built.
                val currentActivity = recovery.activity
                if (currentActivity != null) {
                    val prefs = AppLogger.sharedPreferences
                    val defaultSort = RecoveryUtils.SORT_DATE_ASC
                    // A missing key yields SORT_DATE_ASC. A value that matches no branch below
                    // skips both selectSortOption calls, and toString turns a null result into the
                    // text "null", which matches none.
                    val currentSelection = prefs.getString("SORT_TYPE", defaultSort).toString()
                    // The new binding replaces any earlier one on the fragment, and every later
                    // step reads it back through recovery.bindingSheet.
                    recovery.bindingSheet = SortDialogBinding.inflate(recovery.layoutInflater)
                    val bottomSheet = Dialog(recovery.requireContext(), R.style.RecoveryProgressDialog)
                    // bindingSheet was assigned just above, so the !! cannot fail here.
                    val filterBinding = recovery.bindingSheet!!
                    // dialogView may be null, and then only the background colour call is skipped.
                    val dialogView = Helpers.setupDialog(bottomSheet, filterBinding.root, true)
                    dialogView?.let { Helpers.setWindowBackgroundColor(0, it) }
                    if (recovery.isVisible && !recovery.isDetached) bottomSheet.show()
                    // ASC passes valueText first and DESC passes captionText first. NAME puts
                    // noteText first, DATE puts domainText first and SIZE puts footerText
                    // first.
                    when (currentSelection) {
                        RecoveryUtils.SORT_NAME_ASC -> {
                            val first = recovery.bindingSheet
                            recovery.selectSortOption(currentActivity, first?.valueText, first?.captionText)
                            val second = recovery.bindingSheet
                            recovery.selectSortOption(currentActivity, second?.noteText, second?.domainText, second?.footerText)
                        }
                        RecoveryUtils.SORT_NAME_DESC -> {
                            val first = recovery.bindingSheet
                            recovery.selectSortOption(currentActivity, first?.captionText, first?.valueText)
                            val second = recovery.bindingSheet
                            recovery.selectSortOption(currentActivity, second?.noteText, second?.domainText, second?.footerText)
                        }
                        RecoveryUtils.SORT_DATE_ASC -> {
                            val first = recovery.bindingSheet
                            recovery.selectSortOption(currentActivity, first?.valueText, first?.captionText)
                            val second = recovery.bindingSheet
                            recovery.selectSortOption(currentActivity, second?.domainText, second?.noteText, second?.footerText)
                        }
                        RecoveryUtils.SORT_DATE_DESC -> {
                            val first = recovery.bindingSheet
                            recovery.selectSortOption(currentActivity, first?.captionText, first?.valueText)
                            val second = recovery.bindingSheet
                            recovery.selectSortOption(currentActivity, second?.domainText, second?.noteText, second?.footerText)
                        }
                        RecoveryUtils.SORT_SIZE_ASC -> {
                            val first = recovery.bindingSheet
                            recovery.selectSortOption(currentActivity, first?.valueText, first?.captionText)
                            val second = recovery.bindingSheet
                            recovery.selectSortOption(currentActivity, second?.footerText, second?.noteText, second?.domainText)
                        }
                        RecoveryUtils.SORT_SIZE_DESC -> {
                            val first = recovery.bindingSheet
                            recovery.selectSortOption(currentActivity, first?.captionText, first?.valueText)
                            val second = recovery.bindingSheet
                            recovery.selectSortOption(currentActivity, second?.footerText, second?.noteText, second?.domainText)
                        }
                    }
                    recovery.bindingSheet?.let {
                        // The confirm handler receives bottomSheet and the sort key that was read
                        // when the dialog opened.
                        RecoveryUtils.setDebouncedClickListener(it.confirmText, ClickAction(recovery, bottomSheet, currentSelection, 1))
                    }
                    recovery.bindingSheet?.let {
                        RecoveryUtils.setDebouncedClickListener(it.titleText, DismissDialogAction(bottomSheet, 4))
                    }
                    recovery.bindingSheet?.let {
                        // Option indices 0–4 map to valueText, captionText, noteText,
                        // domainText and footerText, in that order.
                        RecoveryUtils.setDebouncedClickListener(it.valueText, AudioSortOptionClickHandler(recovery, currentActivity, 0))
                    }
                    recovery.bindingSheet?.let {
                        RecoveryUtils.setDebouncedClickListener(it.captionText, AudioSortOptionClickHandler(recovery, currentActivity, 1))
                    }
                    recovery.bindingSheet?.let {
                        RecoveryUtils.setDebouncedClickListener(it.noteText, AudioSortOptionClickHandler(recovery, currentActivity, 2))
                    }
                    recovery.bindingSheet?.let {
                        RecoveryUtils.setDebouncedClickListener(it.domainText, AudioSortOptionClickHandler(recovery, currentActivity, 3))
                    }
                    recovery.bindingSheet?.let {
                        RecoveryUtils.setDebouncedClickListener(it.footerText, AudioSortOptionClickHandler(recovery, currentActivity, 4))
                    }
                }
            }
            ACTION_CANCEL_RECOVERY -> {
                // When recovery set the dismiss listener, this dismissal also cancels the loader
                // job before recovery stops in the view model.
                recovery.progressDialog?.dismiss()
                // After the dismissal, the list is hidden and the shimmer placeholder is shown and
                // started before the view model stops recovering.
                AppHelpers.show(recovery.binding.shimmerLayout)
                recovery.binding.shimmerLayout.startShimmer()
                AppHelpers.hide(recovery.binding.recoveryRv)
                recovery.viewModel.stopRecovering()
            }
            ACTION_DISMISS_DIALOG -> {
                // A null options dialog makes this kind a no-op.
                recovery.optionsDialog?.dismiss()
            }
            ACTION_DISMISS_AND_NAVIGATE -> {
                recovery.optionsDialog?.dismiss()
                val arguments = bundleOf(Pair("fromAudios", true))
                // Navigates only when AppHelpers.o returns true. The bundle marks the source as audios.
                if (AppHelpers.isCurrentDestination(recovery, R.id.audioRecovery)) {
                    // The options dialog was already dismissed above whether or not this
                    // navigation runs; the trailing 8 is passed to AppHelpers.navigate unchanged.
                    AppHelpers.navigate(recovery, R.id.action_audioRecovery_to_recoveredData, arguments, recovery.navOptions, 8)
                }
            }
            else -> return recovery
        }
        // Every kind handled above ends here with Unit; only unknown kinds take the early return
        // of the fragment.
        return Unit
    }

    /**
     * Kinds 0–7 are the only handled values; the cancel button builds its own instance with
     * ACTION_CANCEL_RECOVERY.
     */
    companion object {
        // ── Action kinds ─────────────────────────────────────────────────────
        private const val ACTION_RESET_CATEGORY = 0
        private const val ACTION_SHOW_INFO = 1
        private const val ACTION_BACK = 2
        private const val ACTION_RECOVER = 3
        private const val ACTION_SORT = 4
        // Cancel button of the progress dialog
        private const val ACTION_CANCEL_RECOVERY = 5
        private const val ACTION_DISMISS_DIALOG = 6
        private const val ACTION_DISMISS_AND_NAVIGATE = 7
    }

}
