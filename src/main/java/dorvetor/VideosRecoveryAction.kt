/*
 * Dispatches on an integer mode to the videos recovery screen's actions: resetting the "videos"
 * category, showing the info dialog, going back or leaving selection, recovering the selected
 * items behind a progress dialog, building the sort dialog, cancelling a recovery, and closing the
 * options dialog or going to recovered data. Mode 3 binds its cancel button to a new instance with
 * mode 5, so the class also acts as its own click handler. The loadingDialog, optionsDialog and
 * bindingSheet fields live on the screen, so other handlers can reach them after invoke returns.
 * Unknown modes return the screen itself, and every handled mode returns Unit.
 */
package dorvetor

import com.brarofen.photo.calbriapps.R
import app.recovered.viewpager.DismissDialogAction
import android.app.Dialog
import app.util.AppHelpers
import androidx.lifecycle.lifecycleScope
import app.recovered.viewpager.ClickAction
import app.recovery.lambdas.DialogDismissHandler
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery
import logging.AppLogger
import app.recovery.lambdas.ListFlowCollector
import app.recovery.lambdas.RecoveryListCallback
import viewbinding.SortDialogBinding
import databinding.ScanDialogBinding
import app.util2.Helpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.RecoveryUtils
import viewbinding.TextsBinding
import androidx.core.os.bundleOf

/**
 * Each instance is fixed to one mode, and every call to invoke reruns that mode's branch, so one
 * instance can serve as a click listener that fires many times.
 */
class VideosRecoveryAction(
    val recovery: VideosRecovery,
    val mode: Int,
) : () -> Any {
    override fun invoke(): Any {
        when (mode) {
            0 -> recovery.viewModel.resetCategory("videos")
            1 -> recovery.showInfoDialog()
            2 -> {
                // In selection mode, back only clears the selection, so leaving the screen takes a
                // second back press.
                if (recovery.isSelectionMode()) {
                    recovery.resetSelection()
                } else {
                    // When findNavController returns null, the safe call skips navigation and
                    // nothing happens.
                    AppHelpers.findNavController(recovery)?.navigateUp()
                }
            }

            3 -> {
                if (recovery.isSelectionMode()) {
                    // requireContext throws when the fragment has no host, so the whole branch is
                    // skipped while activity is null.
                    if (recovery.activity != null) {
                        val binding = ScanDialogBinding.inflate(recovery.layoutInflater)
                        // The dialog is kept on the screen, not in a local, so mode 5 and the
                        // result handlers can dismiss it later.
                        recovery.loadingDialog = Dialog(recovery.requireContext(), R.style.RecoveryProgressDialog)
                        recovery.loadingDialog?.setContentView(binding.root)
                        // Back presses and outside touches cannot close it, so the cancel button
                        // bound below is the way out.
                        recovery.loadingDialog?.setCancelable(false)

                        recovery.loadingDialog?.window?.let { Helpers.setWindowBackgroundColor(0, it) }
                        // When the screen is hidden or detached, the dialog is still built and
                        // wired but is not shown.
                        if (recovery.isVisible && !recovery.isDetached) recovery.loadingDialog?.show()

                        // The collector runs on the IO dispatcher inside the screen's lifecycle
                        // scope, so it also ends when that lifecycle is destroyed, not only
                        // through the dismiss listener.
                        val job = recovery.lifecycleScope.launch(Dispatchers.IO) {
                            // getSelectedItems is read here and again for startRecovery, so both
                            // see the selection as it stands when this branch runs.
                            recovery.viewModel.getRecoveryCount().collect(ListFlowCollector(binding, recovery.adapter.getSelectedItems(), 3))
                        }
                        recovery.viewModel.startRecovery(
                            recovery.adapter.getSelectedItems(),
                            "videos",
                            RecoveryListCallback(recovery, 3)
                        )
                        // Cancel runs mode 5 of this class, which dismisses loadingDialog; that
                        // dismissal then fires the listener set just below.
                        RecoveryUtils.setDebouncedClickListener(
                            binding.cancelButton,
                            VideosRecoveryAction(
                                recovery,
                                5
                            )
                        )
                        // cancels the running job when the dialog goes away
                        recovery.loadingDialog?.setOnDismissListener(DialogDismissHandler(job, 3))
                    }
                } else {
                    recovery.showInfoDialog()
                }
            }

            4 -> {
                // The host is read once, so the same non-null activity is passed to every
                // selectOption call and option handler below.
                val hostActivity = recovery.activity
                if (hostActivity != null) {
                    // When no sort type is stored, date ascending is used.
                    val existingSort =
                        AppLogger.sharedPreferences.getString("SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString()
                    // The binding is stored on the screen, so its views stay reachable through
                    // recovery after invoke returns.
                    recovery.bindingSheet = SortDialogBinding.inflate(recovery.layoutInflater)
                    val dialog = Dialog(recovery.requireContext(), R.style.RecoveryProgressDialog)
                    // The background color is applied only when setupDialog returns a non-null
                    // value.
                    Helpers.setupDialog(dialog, recovery.bindingSheet!!.root, true)
                        ?.let { Helpers.setWindowBackgroundColor(0, it) }
                    // This uses the same visibility guard as the progress dialog: the sort dialog
                    // is wired even when it is not shown.
                    if (recovery.isVisible && !recovery.isDetached) dialog.show()

                    // highlight the options matching the stored sort order
                    if (existingSort == RecoveryUtils.SORT_NAME_ASC) {
                        // valueText and captionText are the ascending and descending options;
                        // noteText, domainText and footerText are name, date and size. The matching option is passed
                        // first. An unknown stored value highlights nothing.
                        recovery.selectOption(hostActivity, recovery.bindingSheet?.valueText, recovery.bindingSheet?.captionText)
                        recovery.selectOption(
                            hostActivity,
                            recovery.bindingSheet?.noteText,
                            recovery.bindingSheet?.domainText,
                            recovery.bindingSheet?.footerText
                        )
                    } else if (existingSort == RecoveryUtils.SORT_NAME_DESC) {
                        recovery.selectOption(hostActivity, recovery.bindingSheet?.captionText, recovery.bindingSheet?.valueText)
                        recovery.selectOption(
                            hostActivity,
                            recovery.bindingSheet?.noteText,
                            recovery.bindingSheet?.domainText,
                            recovery.bindingSheet?.footerText
                        )
                    } else if (existingSort == RecoveryUtils.SORT_DATE_ASC) {
                        recovery.selectOption(hostActivity, recovery.bindingSheet?.valueText, recovery.bindingSheet?.captionText)
                        recovery.selectOption(
                            hostActivity,
                            recovery.bindingSheet?.domainText,
                            recovery.bindingSheet?.noteText,
                            recovery.bindingSheet?.footerText
                        )
                    } else if (existingSort == RecoveryUtils.SORT_DATE_DESC) {
                        // Example: a stored SORT_DATE_DESC puts captionText first in the direction
                        // pair and domainText first in the field triple.
                        recovery.selectOption(hostActivity, recovery.bindingSheet?.captionText, recovery.bindingSheet?.valueText)
                        recovery.selectOption(
                            hostActivity,
                            recovery.bindingSheet?.domainText,
                            recovery.bindingSheet?.noteText,
                            recovery.bindingSheet?.footerText
                        )
                    } else if (existingSort == RecoveryUtils.SORT_SIZE_ASC) {
                        recovery.selectOption(hostActivity, recovery.bindingSheet?.valueText, recovery.bindingSheet?.captionText)
                        recovery.selectOption(
                            hostActivity,
                            recovery.bindingSheet?.footerText,
                            recovery.bindingSheet?.noteText,
                            recovery.bindingSheet?.domainText
                        )
                    } else if (existingSort == RecoveryUtils.SORT_SIZE_DESC) {
                        recovery.selectOption(hostActivity, recovery.bindingSheet?.captionText, recovery.bindingSheet?.valueText)
                        recovery.selectOption(
                            hostActivity,
                            recovery.bindingSheet?.footerText,
                            recovery.bindingSheet?.noteText,
                            recovery.bindingSheet?.domainText
                        )
                    }
                    // The apply click gets the dialog and the sort value read before the dialog
                    // opened.
                    recovery.bindingSheet?.let { t ->
                        RecoveryUtils.setDebouncedClickListener(
                            t.confirmText,
                            ClickAction(recovery, dialog, existingSort, 4)
                        )
                    }
                    // titleText gets a DismissDialogAction bound to this dialog, and nothing in
                    // this branch reads the chosen sort from that path.
                    recovery.bindingSheet?.let { t -> RecoveryUtils.setDebouncedClickListener(t.titleText, DismissDialogAction(dialog, 10)) }
                    // The indices 0 to 4 follow the option order ascending, descending, name, date,
                    // size.
                    recovery.bindingSheet?.let { t -> RecoveryUtils.setDebouncedClickListener(t.valueText, VideosSortOptionClickHandler(recovery, hostActivity, 0)) }
                    recovery.bindingSheet?.let { t -> RecoveryUtils.setDebouncedClickListener(t.captionText, VideosSortOptionClickHandler(recovery, hostActivity, 1)) }
                    recovery.bindingSheet?.let { t -> RecoveryUtils.setDebouncedClickListener(t.noteText, VideosSortOptionClickHandler(recovery, hostActivity, 2)) }
                    recovery.bindingSheet?.let { t -> RecoveryUtils.setDebouncedClickListener(t.domainText, VideosSortOptionClickHandler(recovery, hostActivity, 3)) }
                    recovery.bindingSheet?.let { t -> RecoveryUtils.setDebouncedClickListener(t.footerText, VideosSortOptionClickHandler(recovery, hostActivity, 4)) }
                }
            }

            // Cancel path: closes the loading dialog, switches the list views back and stops the
            // recovery in the view model.
            5 -> {
                recovery.loadingDialog?.dismiss()
                // The shimmer is shown and started and the list hidden before the view model is
                // told to stop.
                AppHelpers.show(recovery.binding.shimmerLayout)
                recovery.binding.shimmerLayout.startShimmer()
                AppHelpers.hide(recovery.binding.recoveryRv)
                recovery.viewModel.stopRecovering()
            }

            // Does nothing when optionsDialog is null.
            6 -> recovery.optionsDialog?.dismiss()
            7 -> {
                recovery.optionsDialog?.dismiss()
                // bundleOf turns this pair into a Bundle with the single boolean entry fromVideos
                // = true.
                val arguments = Pair("fromVideos", true)
                // Navigation runs only while videosRecovery is still the current destination, so a
                // repeated tap after the destination has changed does nothing.
                if (AppHelpers.isCurrentDestination(recovery, R.id.videosRecovery)) AppHelpers.navigate(
                    recovery,
                    R.id.action_videosRecovery_to_recoveredData,
                    bundleOf(arguments),
                    recovery.navOptions,
                    8
                )
            }

            else -> return recovery
        }
        // Modes 0 to 7 all reach this line and return Unit.
        return Unit
    }
}
