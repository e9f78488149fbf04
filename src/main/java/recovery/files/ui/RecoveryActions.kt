/*
 * Performs one of several DocumentsRecovery screen actions, chosen by the key given at
 * construction, so a single class serves as click listener and callback. Key 3 starts a recovery
 * behind a non-cancelable progress dialog whose progress an IO coroutine fills, and key 5, wired
 * to that dialog's cancel button, stops it. Key 4 builds the sort dialog, marks options from the
 * saved sort type and wires each option to a SortOptionClickHandler. Actions share state through
 * owner fields, chiefly progressDialog, bindingSheet and optionsDialog, which other actions and
 * tasks later read or dismiss.
 */
package recovery.files.ui

import app.recovered.viewpager.ClickAction
import app.recovered.viewpager.DismissDialogAction
import android.app.Dialog
import app.util.AppHelpers
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.recovery.lambdas.DialogDismissHandler
import app.recovery.lambdas.RecoveryListCallback
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery
import logging.AppLogger
import viewbinding.SortDialogBinding
import app.util2.Helpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.RecoveryUtils
import databinding.ScanDialogBinding

class RecoveryActions(val owner: DocumentsRecovery, val key: Int) : () -> Any {
    /**
     * invoke returns Unit for keys 0 to 7; any other key does nothing and returns the owner
     * instead.
     */
    override fun invoke(): Any {
        when (key) {
            0 -> {
                owner.viewModel.resetCategory("files")
            }

            1 -> {
                owner.showInfoDialog()
            }

            2 -> {
                // In selection mode, back only leaves selection; otherwise it navigates up, and
                // does nothing when no NavController is found.
                if (owner.isSelectionMode) {
                    owner.resetSelection()
                } else {
                    AppHelpers.findNavController(owner)?.navigateUp()
                }

            }

            3 -> {
                // Outside selection mode this key falls back to the same info dialog as key 1.
                if (owner.isSelectionMode) {
                    // With no attached activity, nothing in this branch runs.
                    if (owner.activity != null) {
                        val progressBinding = ScanDialogBinding.inflate(owner.layoutInflater)
                        // The dialog is kept on the owner so key 5, RecoveryResetTask and
                        // RecoveryResultHandler can dismiss it; each run replaces the earlier
                        // reference.
                        owner.progressDialog =
                            Dialog(owner.requireContext(), R.style.transparentBgWithAnimation)
                        owner.progressDialog?.setContentView(progressBinding.root)
                        // Not cancelable, so the back key cannot close it; only code such as key 5
                        // or the reset paths dismiss it.
                        owner.progressDialog?.setCancelable(false)
                        owner.progressDialog?.window?.let { window ->
                            Helpers.setWindowBackgroundColor(0, window)
                        }
                        // The dialog is only shown while the fragment is visible and attached, yet
                        // the recovery below starts either way.
                        if (owner.isVisible && !owner.isDetached) owner.progressDialog?.show()

                        // The progress coroutine runs on the IO dispatcher in the owner's
                        // lifecycle scope, so it also ends when that lifecycle is destroyed; its
                        // Job is kept for the dismiss listener.
                        val job = owner.lifecycleScope.launch(Dispatchers.IO) {
                            SelectedItemsCollector(owner, progressBinding).collect()
                        }

                        // Recovery gets the selection as read here; SelectedItemsCollector reads
                        // getSelectedItems() again separately once its coroutine starts.
                        owner.viewModel.startRecovery(owner.adapter.getSelectedItems(), "files",
                            RecoveryListCallback(owner, 1)
                        )
                        // The cancel button runs this class again with key 5 through
                        // RecoveryUtils' debounced listener.
                        RecoveryUtils.setDebouncedClickListener(progressBinding.cancelButton, RecoveryActions(owner, 5))
                        // Any dismissal, whether from cancel, a reset task or elsewhere, passes
                        // the progress job to DialogDismissHandler with key 1.
                        owner.progressDialog?.setOnDismissListener(DialogDismissHandler(job, 1))
                    }
                } else {
                    owner.showInfoDialog()
                }

            }

            4 -> {
                // The activity is read once and handed to every selectSortOption call and option
                // handler, so all of them share it.
                val activity = owner.activity
                if (activity != null) {
                    // The saved sort type decides which options start selected. With no saved
                    // value it falls back to SORT_DATE_ASC. A value matching none of the six
                    // branches leaves the options as inflated.
                    val sortType =
                        AppLogger.sharedPreferences.getString("SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString()
                    // Each opening replaces bindingSheet on the owner; SortOptionClickHandler
                    // reads its options from there at click time.
                    owner.bindingSheet = SortDialogBinding.inflate(owner.layoutInflater)
                    val dialog = Dialog(owner.requireContext(), R.style.transparentBgWithAnimation)
                    // setupDialog hands back the dialog window, which may be null; the background
                    // is only set when it exists.
                    val window = Helpers.setupDialog(dialog, owner.bindingSheet!!.root, true)
                    if (window != null) {
                        Helpers.setWindowBackgroundColor(0, window)
                    }
                    if (owner.isVisible && !owner.isDetached) dialog.show()
                    // Mark the saved order and field options as selected
                    if (sortType == RecoveryUtils.SORT_NAME_ASC) {
                        owner.selectSortOption(activity, owner.bindingSheet?.orderOption, owner.bindingSheet?.reversedOrderOption)
                        owner.selectSortOption(
                            activity,
                            owner.bindingSheet?.secondFieldOption,
                            owner.bindingSheet?.firstFieldOption,
                            owner.bindingSheet?.thirdFieldOption
                        )
                    } else {
                        if (sortType == RecoveryUtils.SORT_NAME_DESC) {
                            owner.selectSortOption(activity, owner.bindingSheet?.reversedOrderOption, owner.bindingSheet?.orderOption)
                            owner.selectSortOption(
                                activity,
                                owner.bindingSheet?.secondFieldOption,
                                owner.bindingSheet?.firstFieldOption,
                                owner.bindingSheet?.thirdFieldOption
                            )
                        } else if (sortType == RecoveryUtils.SORT_DATE_ASC) {
                            owner.selectSortOption(activity, owner.bindingSheet?.orderOption, owner.bindingSheet?.reversedOrderOption)
                            owner.selectSortOption(
                                activity,
                                owner.bindingSheet?.firstFieldOption,
                                owner.bindingSheet?.secondFieldOption,
                                owner.bindingSheet?.thirdFieldOption
                            )
                        } else if (sortType == RecoveryUtils.SORT_DATE_DESC) {
                            owner.selectSortOption(activity, owner.bindingSheet?.reversedOrderOption, owner.bindingSheet?.orderOption)
                            owner.selectSortOption(
                                activity,
                                owner.bindingSheet?.firstFieldOption,
                                owner.bindingSheet?.secondFieldOption,
                                owner.bindingSheet?.thirdFieldOption
                            )
                        } else if (sortType == RecoveryUtils.SORT_SIZE_ASC) {
                            owner.selectSortOption(activity, owner.bindingSheet?.orderOption, owner.bindingSheet?.reversedOrderOption)
                            owner.selectSortOption(
                                activity,
                                owner.bindingSheet?.thirdFieldOption,
                                owner.bindingSheet?.secondFieldOption,
                                owner.bindingSheet?.firstFieldOption
                            )
                        } else if (sortType == RecoveryUtils.SORT_SIZE_DESC) {
                            owner.selectSortOption(activity, owner.bindingSheet?.reversedOrderOption, owner.bindingSheet?.orderOption)
                            owner.selectSortOption(
                                activity,
                                owner.bindingSheet?.thirdFieldOption,
                                owner.bindingSheet?.secondFieldOption,
                                owner.bindingSheet?.firstFieldOption
                            )
                        }
                    }
                    // Apply receives the sort type read when the dialog opened, not one re-read
                    // when it is tapped.
                    owner.bindingSheet?.let { options ->
                        RecoveryUtils.setDebouncedClickListener(
                            options.applyButton,
                            ClickAction(owner, dialog, sortType, 2)
                        )
                    }
                    owner.bindingSheet?.let { options ->
                        RecoveryUtils.setDebouncedClickListener(options.cancelButton, DismissDialogAction(dialog, 6))
                    }

                    // Handler keys follow the same orderings as above: 0 and 1 for the order pair,
                    // 2, 3 and 4 for secondFieldOption, firstFieldOption and thirdFieldOption.
                    owner.bindingSheet?.let { options ->
                        RecoveryUtils.setDebouncedClickListener(options.orderOption,
                            SortOptionClickHandler(
                                owner,
                                activity,
                                0
                            )
                        )
                    }
                    owner.bindingSheet?.let { options ->
                        RecoveryUtils.setDebouncedClickListener(options.reversedOrderOption,
                            SortOptionClickHandler(
                                owner,
                                activity,
                                1
                            )
                        )
                    }
                    owner.bindingSheet?.let { options ->
                        RecoveryUtils.setDebouncedClickListener(options.secondFieldOption,
                            SortOptionClickHandler(
                                owner,
                                activity,
                                2
                            )
                        )
                    }
                    owner.bindingSheet?.let { options ->
                        RecoveryUtils.setDebouncedClickListener(options.firstFieldOption,
                            SortOptionClickHandler(
                                owner,
                                activity,
                                3
                            )
                        )
                    }
                    owner.bindingSheet?.let { options ->
                        RecoveryUtils.setDebouncedClickListener(options.thirdFieldOption,
                            SortOptionClickHandler(
                                owner,
                                activity,
                                4
                            )
                        )
                    }
                }

            }

            5 -> {
                // Cancelling dismisses the progress dialog first, then swaps the list for the
                // running shimmer placeholder, and only after that asks the view model to stop
                // recovering.
                owner.progressDialog?.dismiss()
                AppHelpers.show(owner.binding.shimmerLayout)
                owner.binding.shimmerLayout.startShimmer()
                AppHelpers.hide(owner.binding.recoveryRv)
                owner.viewModel.stopRecovering()
            }

            6 -> {
                // Does nothing when no options dialog is held on the owner.
                owner.optionsDialog?.dismiss()
            }

            // Navigation happens only when AppHelpers.o returns true for documentsRecovery. The fromFiles
            // flag travels in the arguments.
            7 -> {
                // The options dialog closes even when the destination check below fails and no
                // navigation happens.
                owner.optionsDialog?.dismiss()
                val arguments =
                    bundleOf(Pair("fromFiles", true))
                if (AppHelpers.isCurrentDestination(owner, R.id.documentsRecovery)) {
                    AppHelpers.navigate(
                        owner,
                        R.id.action_documentsRecovery_to_recoveredData,
                        arguments,
                        owner.navOptions,
                        8
                    )
                }

            }

            else -> {
                return owner
            }
        }

        return Unit
    }
}
