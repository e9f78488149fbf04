package app.recovery.lambdas

import com.brarofen.photo.calbriapps.R
import android.app.Dialog
import android.support.v4.media.session.b_2
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery
import core.AppLogger
import core.BundleUtils
import viewbinding.SortDialogBinding
import databinding.ScanDialogBinding
import app.util2.Helpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.recovered.viewpager.ClickAction
import app.recovered.viewpager.DismissDialogAction
import app.util.RecoveryUtils
import viewbinding.TextsBinding

/**
 * Click and menu actions of [AudioRecovery]; [kind] selects the action.
 * Any other kind returns the fragment itself.
 */
class AudioRecoveryAction(
    val recovery: AudioRecovery,
    val kind: Int,
) : () -> Any {

    override fun invoke(): Any {
        val audioRecovery = recovery as AudioRecovery
        when (kind) {
            ACTION_SET_CATEGORY_FILTER -> audioRecovery.viewModel.resetCategory("audios")
            ACTION_SCAN_IMAGES -> audioRecovery.showInfoDialog()
            ACTION_BACK -> {
                // While the list is visible, back only hides loading and stays on the screen.
                // Otherwise it navigates up on whatever b_2.V returns, and does nothing when that
                // is null.
                if (audioRecovery.isSelectionMode()) {
                    audioRecovery.resetSelection()
                } else {
                    b_2.V(audioRecovery)?.navigateUp()
                }
            }
            // Shows the scan dialog and starts recovering the selected items
            ACTION_REFRESH -> {
                if (audioRecovery.isSelectionMode()) {
                    // With no attached activity, refresh does nothing: no dialog, no loader job
                    // and no recovery start.
                    if (audioRecovery.activity != null) {
                        val dialogBinding = ScanDialogBinding.inflate(audioRecovery.layoutInflater)
                        // The dialog is stored on the fragment first, so the stop action, the
                        // observer and the runnables all dismiss this same instance.
                        Dialog(audioRecovery.requireContext(), R.style.RecoveryProgressDialog)
                            .also { audioRecovery.progressDialog = it }
                            .setContentView(dialogBinding.root as ConstraintLayout)
                        // Not cancelable, so only the stop button or the recovering observer
                        // closes it.
                        audioRecovery.progressDialog?.setCancelable(false)
                        audioRecovery.progressDialog?.window?.let {
                            Helpers.setWindowBackgroundColor(0, it)
                        }
                        // The dialog is shown only while the fragment is visible and attached. The
                        // job and the recovery below still start when it is not shown.
                        if (audioRecovery.isVisible && !audioRecovery.isDetached) audioRecovery.progressDialog?.show()
                        // The loader runs on Dispatchers.IO inside lifecycleScope. It ends with
                        // the fragment lifecycle, or earlier through the dismiss listener.
                        val dialogJob = audioRecovery.lifecycleScope.launch(
                            Dispatchers.IO,
                            block = RecoveryListCollector(audioRecovery, dialogBinding)
                        )
                        audioRecovery.viewModel.startRecovery(audioRecovery.adapter.getSelectedItems(), "audios", RecoveryListCallback(audioRecovery, 0))
                        RecoveryUtils.setDebouncedClickListener(dialogBinding.cancelButton, AudioRecoveryAction(audioRecovery, ACTION_STOP_SCAN))
                        // Any later dismissal cancels the loader job, because DialogDismissHandler
                        // kind 0 cancels its target.
                        audioRecovery.progressDialog?.setOnDismissListener(DialogDismissHandler(dialogJob, 0))
                    }
                } else {
                    // When the list is hidden, refresh falls back to the scan-images action.
                    audioRecovery.showInfoDialog()
                }
            }
            // Opens the sort options dialog
            ACTION_FILTER -> {
                val currentActivity = audioRecovery.activity
                if (currentActivity != null) {
                    val prefs = AppLogger.sharedPreferences
                    val defaultSort = RecoveryUtils.SORT_DATE_ASC
                    // A missing key falls back to SORT_DATE_ASC. A value that matches no branch
                    // below leaves the labels unset, but the click listeners are still attached.
                    val currentSelection = prefs.getString("SORT_TYPE", defaultSort).toString()
                    audioRecovery.bindingSheet = SortDialogBinding.inflate(audioRecovery.layoutInflater)
                    val bottomSheet = Dialog(audioRecovery.requireContext(), R.style.RecoveryProgressDialog)
                    // sortBinding was assigned just above, so the !! cannot fail here.
                    // bindingSheet was assigned just above, so the !! cannot fail here.
                    val filterBinding = audioRecovery.bindingSheet!!
                    val dialogView = Helpers.setupDialog(bottomSheet, filterBinding.root, true)
                    dialogView?.let { Helpers.setWindowBackgroundColor(0, it) }
                    if (audioRecovery.isVisible && !audioRecovery.isDetached) bottomSheet.show()
                    // ASC passes valueText first and DESC passes captionText first. NAME puts
                    // noteText first, DATE puts domainText first and SIZE puts footerText
                    // first.
                    when (currentSelection) {
                        RecoveryUtils.SORT_NAME_ASC -> {
                            val first = audioRecovery.bindingSheet
                            audioRecovery.selectSortOption(currentActivity, first?.valueText, first?.captionText)
                            val second = audioRecovery.bindingSheet
                            audioRecovery.selectSortOption(currentActivity, second?.noteText, second?.domainText, second?.footerText)
                        }
                        RecoveryUtils.SORT_NAME_DESC -> {
                            val first = audioRecovery.bindingSheet
                            audioRecovery.selectSortOption(currentActivity, first?.captionText, first?.valueText)
                            val second = audioRecovery.bindingSheet
                            audioRecovery.selectSortOption(currentActivity, second?.noteText, second?.domainText, second?.footerText)
                        }
                        RecoveryUtils.SORT_DATE_ASC -> {
                            val first = audioRecovery.bindingSheet
                            audioRecovery.selectSortOption(currentActivity, first?.valueText, first?.captionText)
                            val second = audioRecovery.bindingSheet
                            audioRecovery.selectSortOption(currentActivity, second?.domainText, second?.noteText, second?.footerText)
                        }
                        RecoveryUtils.SORT_DATE_DESC -> {
                            val first = audioRecovery.bindingSheet
                            audioRecovery.selectSortOption(currentActivity, first?.captionText, first?.valueText)
                            val second = audioRecovery.bindingSheet
                            audioRecovery.selectSortOption(currentActivity, second?.domainText, second?.noteText, second?.footerText)
                        }
                        RecoveryUtils.SORT_SIZE_ASC -> {
                            val first = audioRecovery.bindingSheet
                            audioRecovery.selectSortOption(currentActivity, first?.valueText, first?.captionText)
                            val second = audioRecovery.bindingSheet
                            audioRecovery.selectSortOption(currentActivity, second?.footerText, second?.noteText, second?.domainText)
                        }
                        RecoveryUtils.SORT_SIZE_DESC -> {
                            val first = audioRecovery.bindingSheet
                            audioRecovery.selectSortOption(currentActivity, first?.captionText, first?.valueText)
                            val second = audioRecovery.bindingSheet
                            audioRecovery.selectSortOption(currentActivity, second?.footerText, second?.noteText, second?.domainText)
                        }
                    }
                    audioRecovery.bindingSheet?.let {
                        // Receives the sheet and the selection read when the sheet opened.
                        RecoveryUtils.setDebouncedClickListener(it.confirmText, ClickAction(audioRecovery, bottomSheet, currentSelection, 1))
                    }
                    audioRecovery.bindingSheet?.let {
                        RecoveryUtils.setDebouncedClickListener(it.titleText, DismissDialogAction(bottomSheet, 4))
                    }
                    audioRecovery.bindingSheet?.let {
                        // Option indices 0–4 map to valueText, captionText, noteText,
                        // domainText and footerText, in that order.
                        RecoveryUtils.setDebouncedClickListener(it.valueText, AudioSortOptionClickHandler(audioRecovery, currentActivity, 0))
                    }
                    audioRecovery.bindingSheet?.let {
                        RecoveryUtils.setDebouncedClickListener(it.captionText, AudioSortOptionClickHandler(audioRecovery, currentActivity, 1))
                    }
                    audioRecovery.bindingSheet?.let {
                        RecoveryUtils.setDebouncedClickListener(it.noteText, AudioSortOptionClickHandler(audioRecovery, currentActivity, 2))
                    }
                    audioRecovery.bindingSheet?.let {
                        RecoveryUtils.setDebouncedClickListener(it.domainText, AudioSortOptionClickHandler(audioRecovery, currentActivity, 3))
                    }
                    audioRecovery.bindingSheet?.let {
                        RecoveryUtils.setDebouncedClickListener(it.footerText, AudioSortOptionClickHandler(audioRecovery, currentActivity, 4))
                    }
                }
            }
            ACTION_STOP_SCAN -> {
                // When refresh set the dismiss listener, this dismissal also cancels the loader
                // job before recovery stops in the view model.
                audioRecovery.progressDialog?.dismiss()
                b_2.Z(audioRecovery.binding.shimmerLayout)
                audioRecovery.binding.shimmerLayout.startShimmer()
                b_2.F(audioRecovery.binding.recoveryRv)
                audioRecovery.viewModel.stopRecovering()
            }
            ACTION_DISMISS_DIALOG -> {
                audioRecovery.optionsDialog?.dismiss()
            }
            ACTION_DISMISS_AND_NAVIGATE -> {
                audioRecovery.optionsDialog?.dismiss()
                val bundleOf = BundleUtils.bundleOf(Pair("fromAudios", true))
                // Navigates only when b_2.o returns true. The bundle marks the source as audios.
                if (b_2.o(audioRecovery, R.id.audioRecovery)) {
                    b_2.Q(audioRecovery, R.id.action_audioRecovery_to_recoveredData, bundleOf, audioRecovery.navOptions, 8)
                }
            }
            else -> return audioRecovery
        }
        return Unit
    }

    companion object {
        // ── Action kinds ─────────────────────────────────────────────────────
        private const val ACTION_SET_CATEGORY_FILTER = 0
        private const val ACTION_SCAN_IMAGES = 1
        private const val ACTION_BACK = 2
        private const val ACTION_REFRESH = 3
        private const val ACTION_FILTER = 4
        // Stop button of the scan dialog
        private const val ACTION_STOP_SCAN = 5
        private const val ACTION_DISMISS_DIALOG = 6
        private const val ACTION_DISMISS_AND_NAVIGATE = 7
    }

}
