package app.recovery.lambdas

import android.app.Dialog
import android.support.v4.media.session.b_2
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery
import core.AppLogger
import core.BundleUtils
import viewbinding.TextsBinding
import dialogs.ScanDialogBinding
import app.util2.Helpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import shared.DialogAction
import shared.SortSelectionAction
import app.util.RecoveryUtils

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
            ACTION_SET_CATEGORY_FILTER -> audioRecovery.viewModel().setCategory("audios")
            ACTION_SCAN_IMAGES -> AudioRecovery.handleScanImages(audioRecovery)
            ACTION_BACK -> {
                // While the list is visible, back only hides loading and stays on the screen.
                // Otherwise it navigates up on whatever b_2.V returns, and does nothing when that
                // is null.
                if (audioRecovery.isListVisible()) {
                    audioRecovery.hideLoading()
                } else {
                    b_2.V(audioRecovery)?.navigateUp()
                }
            }
            // Shows the scan dialog and starts recovering the selected items
            ACTION_REFRESH -> {
                if (audioRecovery.isListVisible()) {
                    // With no attached activity, refresh does nothing: no dialog, no loader job
                    // and no recovery start.
                    if (audioRecovery.activity != null) {
                        val dialogBinding = ScanDialogBinding.inflate(audioRecovery.layoutInflater)
                        // The dialog is stored on the fragment first, so the stop action, the
                        // observer and the runnables all dismiss this same instance.
                        Dialog(audioRecovery.requireContext(), 2132017154)
                            .also { audioRecovery.dialog = it }
                            .setContentView(dialogBinding.root as ConstraintLayout)
                        // Not cancelable, so only the stop button or the recovering observer
                        // closes it.
                        audioRecovery.dialog?.setCancelable(false)
                        audioRecovery.dialog?.window?.let {
                            Helpers.setWindowBackgroundColor(0, it)
                        }
                        // The dialog is shown only while the fragment is visible and attached. The
                        // job and the recovery below still start when it is not shown.
                        if (audioRecovery.isVisible && !audioRecovery.isDetached) audioRecovery.dialog?.show()
                        // The loader runs on Dispatchers.IO inside lifecycleScope. It ends with
                        // the fragment lifecycle, or earlier through the dismiss listener.
                        val dialogJob = audioRecovery.lifecycleScope.launch(
                            Dispatchers.IO,
                            block = LoadAudiosCoroutine(audioRecovery, dialogBinding)
                        )
                        audioRecovery.viewModel().startRecovery(audioRecovery.adapter.getSelectedItems(), "audios", AudioScanCallback(audioRecovery, 0))
                        RecoveryUtils.setDebouncedClickListener(dialogBinding.titleText as TextView, AudioRecoveryAction(audioRecovery, ACTION_STOP_SCAN))
                        // Any later dismissal cancels the loader job, because DialogDismissHandler
                        // kind 0 cancels its target.
                        audioRecovery.dialog?.setOnDismissListener(DialogDismissHandler(dialogJob, 0))
                    }
                } else {
                    // When the list is hidden, refresh falls back to the scan-images action.
                    AudioRecovery.handleScanImages(audioRecovery)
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
                    audioRecovery.sortBinding = TextsBinding.inflate(audioRecovery.layoutInflater)
                    val bottomSheet = Dialog(audioRecovery.requireContext(), 2132017154)
                    // sortBinding was assigned just above, so the !! cannot fail here.
                    val filterBinding = audioRecovery.sortBinding!!
                    val dialogView = Helpers.fillBottomSheet(bottomSheet, filterBinding.root, true)
                    dialogView?.let { Helpers.setWindowBackgroundColor(0, it) }
                    if (audioRecovery.isVisible && !audioRecovery.isDetached) bottomSheet.show()
                    // ASC passes titleText first and DESC passes subtitleText first. NAME puts
                    // detailText first, DATE puts captionText first and SIZE puts footerText
                    // first.
                    when (currentSelection) {
                        RecoveryUtils.SORT_NAME_ASC -> {
                            val first = audioRecovery.sortBinding
                            audioRecovery.setSortLabels(currentActivity, first?.titleText as TextView?, first?.subtitleText as TextView?)
                            val second = audioRecovery.sortBinding
                            audioRecovery.setSortLabels(currentActivity, second?.detailText as TextView?, second?.captionText as TextView?, second?.footerText as TextView?)
                        }
                        RecoveryUtils.SORT_NAME_DESC -> {
                            val first = audioRecovery.sortBinding
                            audioRecovery.setSortLabels(currentActivity, first?.subtitleText as TextView?, first?.titleText as TextView?)
                            val second = audioRecovery.sortBinding
                            audioRecovery.setSortLabels(currentActivity, second?.detailText as TextView?, second?.captionText as TextView?, second?.footerText as TextView?)
                        }
                        RecoveryUtils.SORT_DATE_ASC -> {
                            val first = audioRecovery.sortBinding
                            audioRecovery.setSortLabels(currentActivity, first?.titleText as TextView?, first?.subtitleText as TextView?)
                            val second = audioRecovery.sortBinding
                            audioRecovery.setSortLabels(currentActivity, second?.captionText as TextView?, second?.detailText as TextView?, second?.footerText as TextView?)
                        }
                        RecoveryUtils.SORT_DATE_DESC -> {
                            val first = audioRecovery.sortBinding
                            audioRecovery.setSortLabels(currentActivity, first?.subtitleText as TextView?, first?.titleText as TextView?)
                            val second = audioRecovery.sortBinding
                            audioRecovery.setSortLabels(currentActivity, second?.captionText as TextView?, second?.detailText as TextView?, second?.footerText as TextView?)
                        }
                        RecoveryUtils.SORT_SIZE_ASC -> {
                            val first = audioRecovery.sortBinding
                            audioRecovery.setSortLabels(currentActivity, first?.titleText as TextView?, first?.subtitleText as TextView?)
                            val second = audioRecovery.sortBinding
                            audioRecovery.setSortLabels(currentActivity, second?.footerText as TextView?, second?.detailText as TextView?, second?.captionText as TextView?)
                        }
                        RecoveryUtils.SORT_SIZE_DESC -> {
                            val first = audioRecovery.sortBinding
                            audioRecovery.setSortLabels(currentActivity, first?.subtitleText as TextView?, first?.titleText as TextView?)
                            val second = audioRecovery.sortBinding
                            audioRecovery.setSortLabels(currentActivity, second?.footerText as TextView?, second?.detailText as TextView?, second?.captionText as TextView?)
                        }
                    }
                    audioRecovery.sortBinding?.let {
                        // Receives the sheet and the selection read when the sheet opened.
                        RecoveryUtils.setDebouncedClickListener(it.actionText as TextView, SortSelectionAction(audioRecovery, bottomSheet, currentSelection, 1))
                    }
                    audioRecovery.sortBinding?.let {
                        RecoveryUtils.setDebouncedClickListener(it.noteText as TextView, DialogAction(bottomSheet, 4))
                    }
                    audioRecovery.sortBinding?.let {
                        // Option indices 0–4 map to titleText, subtitleText, detailText,
                        // captionText and footerText, in that order.
                        RecoveryUtils.setDebouncedClickListener(it.titleText as TextView, SortOptionClick(audioRecovery, currentActivity, 0))
                    }
                    audioRecovery.sortBinding?.let {
                        RecoveryUtils.setDebouncedClickListener(it.subtitleText as TextView, SortOptionClick(audioRecovery, currentActivity, 1))
                    }
                    audioRecovery.sortBinding?.let {
                        RecoveryUtils.setDebouncedClickListener(it.detailText as TextView, SortOptionClick(audioRecovery, currentActivity, 2))
                    }
                    audioRecovery.sortBinding?.let {
                        RecoveryUtils.setDebouncedClickListener(it.captionText as TextView, SortOptionClick(audioRecovery, currentActivity, 3))
                    }
                    audioRecovery.sortBinding?.let {
                        RecoveryUtils.setDebouncedClickListener(it.footerText as TextView, SortOptionClick(audioRecovery, currentActivity, 4))
                    }
                }
            }
            ACTION_STOP_SCAN -> {
                // When refresh set the dismiss listener, this dismissal also cancels the loader
                // job before recovery stops in the view model.
                audioRecovery.dialog?.dismiss()
                b_2.Z(audioRecovery.binding.shimmerLayout)
                audioRecovery.binding.shimmerLayout.b()
                b_2.F(audioRecovery.binding.recoveryRv)
                audioRecovery.viewModel().stopRecovering()
            }
            ACTION_DISMISS_DIALOG -> {
                audioRecovery.dismissDialog?.dismiss()
            }
            ACTION_DISMISS_AND_NAVIGATE -> {
                audioRecovery.dismissDialog?.dismiss()
                val bundleOf = BundleUtils.bundleOf(Pair("fromAudios", true))
                // Navigates only when b_2.o returns true. The bundle marks the source as audios.
                if (b_2.o(audioRecovery, 2131361945)) {
                    b_2.Q(audioRecovery, 2131361847, bundleOf, audioRecovery.navigationOptions, 8)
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
