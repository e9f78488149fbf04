package recovery.files.ui

import app.recovered.viewpager.ClickAction
import app.recovered.viewpager.DismissDialogAction
import android.app.Dialog
import android.support.v4.media.session.b_2
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import callbacks.JobDismissListener
import app.recovery.lambdas.RecoveryListCallback
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery
import common.AppLogger
import databinding.SortDialogBinding
import extensions.DialogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.RecoveryUtils
import viewbinding.RecoveryDialogBinding

/**
 * Actions for DocumentsRecovery, chosen by a key from 0 to 7. Any other key returns the owner
 * instead of Unit.
 */
class RecoveryActions(val owner: DocumentsRecovery, val key: Int) : () -> Any {
    override fun invoke(): Any {
        val l = owner
        when (key) {
            0 -> {
                l.viewModel.resetCategory("files")
            }

            1 -> {
                l.showInfoDialog()
            }

            2 -> {
                // In selection mode, back clears the selection first. Leaving the screen happens
                // only when nothing is selected.
                if (l.isSelectionMode) {
                    l.resetSelection()
                } else {
                    b_2.V(l)?.navigateUp()
                }

            }

            3 -> {
                if (l.isSelectionMode) {
                    // With no attached activity there is no context for the dialog, so nothing
                    // happens.
                    if (l.activity != null) {
                        val progressBinding = RecoveryDialogBinding.inflate(l.layoutInflater)
                        l.secondaryDialog =
                            Dialog(l.requireContext(), R.style.transparentBgWithAnimation)
                        l.secondaryDialog?.setContentView(progressBinding.root)
                        // The dialog cannot be cancelled by the user, so it closes only through
                        // the cancel button or code that calls dismiss.
                        l.secondaryDialog?.setCancelable(false)
                        l.secondaryDialog?.window?.let { window ->
                            DialogUtils.setWindowBackgroundColor(0, window)
                        }
                        // The dialog is shown only while the fragment is visible and attached. It
                        // is still created and wired either way.
                        if (l.isVisible && !l.isDetached) l.secondaryDialog?.show()

                        // Progress is collected on IO in the fragment's lifecycle scope, so
                        // collection ends with that lifecycle.
                        val job = l.lifecycleScope.launch(Dispatchers.IO) {
                            SelectedItemsCollector(l, progressBinding).collect()
                        }

                        l.viewModel.startRecovery(l.adapter.getSelectedItems(), "files",
                            RecoveryListCallback(l, 1)
                        )
                        // Cancel runs key 5, which dismisses this dialog and cancels the recovery
                        // in the view model.
                        RecoveryUtils.setClickAction(progressBinding.cancelButton, RecoveryActions(l, 5))
                        // Any dismissal, whether from cancel, a reset task or elsewhere, passes
                        // the progress job to JobDismissListener with key 1.
                        l.secondaryDialog?.setOnDismissListener(JobDismissListener(job, 1))
                    }
                } else {
                    l.showInfoDialog()
                }

            }

            4 -> {
                val activity = l.activity
                if (activity != null) {
                    // The saved sort type decides which options start selected. With no saved
                    // value it falls back to SORT_DATE_ASC. A value matching none of the six
                    // branches leaves the options as inflated.
                    val sortType =
                        AppLogger.sharedPreferences.getString("SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString()
                    // This is kept on the owner so that SortOptionClickHandler reaches the same
                    // views after the dialog opens.
                    l.pendingOptions = SortDialogBinding.inflate(l.layoutInflater)
                    val dialog = Dialog(l.requireContext(), R.style.transparentBgWithAnimation)
                    val window = DialogUtils.setupDialog(dialog, l.pendingOptions!!.root, true)
                    if (window != null) {
                        DialogUtils.setWindowBackgroundColor(0, window)
                    }
                    if (l.isVisible && !l.isDetached) dialog.show()
                    // Mark the saved order and field options as selected
                    if (sortType == RecoveryUtils.SORT_NAME_ASC) {
                        // In every branch the first call sets order against reversed order, and
                        // the second sets the field. The option the saved type names is passed
                        // first, and the others are passed after it.
                        l.selectSortOption(activity, l.pendingOptions?.orderOption, l.pendingOptions?.reversedOrderOption)
                        l.selectSortOption(
                            activity,
                            l.pendingOptions?.secondFieldOption,
                            l.pendingOptions?.firstFieldOption,
                            l.pendingOptions?.thirdFieldOption
                        )
                    } else {
                        if (sortType == RecoveryUtils.SORT_NAME_DESC) {
                            l.selectSortOption(activity, l.pendingOptions?.reversedOrderOption, l.pendingOptions?.orderOption)
                            l.selectSortOption(
                                activity,
                                l.pendingOptions?.secondFieldOption,
                                l.pendingOptions?.firstFieldOption,
                                l.pendingOptions?.thirdFieldOption
                            )
                        } else if (sortType == RecoveryUtils.SORT_DATE_ASC) {
                            l.selectSortOption(activity, l.pendingOptions?.orderOption, l.pendingOptions?.reversedOrderOption)
                            l.selectSortOption(
                                activity,
                                l.pendingOptions?.firstFieldOption,
                                l.pendingOptions?.secondFieldOption,
                                l.pendingOptions?.thirdFieldOption
                            )
                        } else if (sortType == RecoveryUtils.SORT_DATE_DESC) {
                            l.selectSortOption(activity, l.pendingOptions?.reversedOrderOption, l.pendingOptions?.orderOption)
                            l.selectSortOption(
                                activity,
                                l.pendingOptions?.firstFieldOption,
                                l.pendingOptions?.secondFieldOption,
                                l.pendingOptions?.thirdFieldOption
                            )
                        } else if (sortType == RecoveryUtils.SORT_SIZE_ASC) {
                            l.selectSortOption(activity, l.pendingOptions?.orderOption, l.pendingOptions?.reversedOrderOption)
                            l.selectSortOption(
                                activity,
                                l.pendingOptions?.thirdFieldOption,
                                l.pendingOptions?.secondFieldOption,
                                l.pendingOptions?.firstFieldOption
                            )
                        } else if (sortType == RecoveryUtils.SORT_SIZE_DESC) {
                            l.selectSortOption(activity, l.pendingOptions?.reversedOrderOption, l.pendingOptions?.orderOption)
                            l.selectSortOption(
                                activity,
                                l.pendingOptions?.thirdFieldOption,
                                l.pendingOptions?.secondFieldOption,
                                l.pendingOptions?.firstFieldOption
                            )
                        }
                    }
                    // Apply gets the dialog and the sort type read when the dialog opened.
                    l.pendingOptions?.let { options ->
                        RecoveryUtils.setClickAction(
                            options.applyButton,
                            ClickAction(l, dialog, sortType, 2)
                        )
                    }
                    l.pendingOptions?.let { options ->
                        RecoveryUtils.setClickAction(options.cancelButton, DismissDialogAction(dialog, 6))
                    }

                    // Handler keys 0 to 4 map to order, reversed, second, first and third options.
                    // These match the initial selection calls above.
                    l.pendingOptions?.let { options ->
                        RecoveryUtils.setClickAction(options.orderOption,
                            SortOptionClickHandler(
                                l,
                                activity,
                                0
                            )
                        )
                    }
                    l.pendingOptions?.let { options ->
                        RecoveryUtils.setClickAction(options.reversedOrderOption,
                            SortOptionClickHandler(
                                l,
                                activity,
                                1
                            )
                        )
                    }
                    l.pendingOptions?.let { options ->
                        RecoveryUtils.setClickAction(options.secondFieldOption,
                            SortOptionClickHandler(
                                l,
                                activity,
                                2
                            )
                        )
                    }
                    l.pendingOptions?.let { options ->
                        RecoveryUtils.setClickAction(options.firstFieldOption,
                            SortOptionClickHandler(
                                l,
                                activity,
                                3
                            )
                        )
                    }
                    l.pendingOptions?.let { options ->
                        RecoveryUtils.setClickAction(options.thirdFieldOption,
                            SortOptionClickHandler(
                                l,
                                activity,
                                4
                            )
                        )
                    }
                }

            }

            // The progress dialog is dismissed before the view model is told to cancel.
            5 -> {
                l.secondaryDialog?.dismiss()
                b_2.Z(l.binding.shimmerLayout)
                l.binding.shimmerLayout.startShimmer()
                b_2.F(l.binding.recoveryRv)
                l.viewModel.stopRecovering()
            }

            6 -> {
                l.showOptionsDialog?.dismiss()
            }

            // Navigation happens only when b_2.o returns true for documentsRecovery. The fromFiles
            // flag travels in the arguments.
            7 -> {
                l.showOptionsDialog?.dismiss()
                val arguments =
                    bundleOf(Pair("fromFiles", true))
                if (b_2.o(l, R.id.documentsRecovery)) {
                    b_2.Q(
                        l,
                        R.id.action_documentsRecovery_to_recoveredData,
                        arguments,
                        l.navOptions,
                        8
                    )
                }

            }

            else -> {
                // Unknown keys return the owner fragment rather than Unit.
                return l
            }
        }

        return Unit
    }
}
