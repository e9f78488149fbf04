/*
 * Turns button and dialog events of the images screen into one function object per event, and
 * actionId picks the behaviour. The progress flow (id 2) creates a non-cancelable dialog in
 * recovery.recoveryDialog and launches an IO observer before asking the view model to recover the
 * adapter's selection. Its cancel button is wired to a new instance with id 5, which dismisses
 * that same shared dialog and stops recovering. The sort sheet (id 4) is kept in
 * recovery.bindingSheet, and every listener it wires reads the sheet through that field. Known ids
 * return Unit.
 */
package app.recovery.collectors

import android.app.Dialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.recovered.viewpager.ClickAction
import app.recovered.viewpager.DismissDialogAction
import app.recovery.lambdas.DialogDismissHandler
import app.recovery.lambdas.RecoveryListCallback
import app.util.RecoveryUtils
import app.util2.Helpers
import logging.AppLogger
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery
import databinding.ScanDialogBinding
import viewbinding.SortDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewbinding.TextsBinding
import androidx.core.os.bundleOf

/**
 * Both constructor values are fixed, so one instance always runs the same branch each time it is
 * invoked.
 */
class ImagesRecoveryAction(private val recovery: ImagesRecovery, private val actionId: Int) : () -> Any {
    override fun invoke(): Any {
        when (actionId) {
            0 -> {
                recovery.viewModel.resetCategory("images")
            }
            
            // Back action: in selection mode it only clears the selection and stays on screen;
            // with no nav controller nothing happens.
            1 -> {
                if (recovery.isSelectionMode()) {
                    recovery.resetSelection()
                } else {
                    AppHelpers.findNavController(recovery)?.navigateUp()
                }
            }
            
            // Recovery runs only with a selection; otherwise the info dialog is shown instead.
            2 -> {
                 if (recovery.isSelectionMode()) {
                    // Without an activity the branch returns before any dialog, observer or
                    // recovery is started.
                    if (recovery.activity == null) return Unit
                    val scanDialogBinding = ScanDialogBinding.inflate(recovery.layoutInflater)
                    recovery.recoveryDialog = Dialog(recovery.requireContext(), R.style.RecoveryProgressDialog).apply {
                        setContentView(scanDialogBinding.root)
                    }
                    // Being non-cancelable, the dialog closes only through code such as the cancel
                    // action (id 5) or the recovery callbacks.
                    recovery.recoveryDialog?.setCancelable(false)
                    recovery.recoveryDialog?.window?.let { Helpers.setWindowBackgroundColor(0, it) }
                    // If the fragment is hidden or detached, the dialog is not shown, but the
                    // observer and the recovery below still start.
                    if (recovery.isVisible && !recovery.isDetached) recovery.recoveryDialog?.show()

                    // The observer coroutine is launched before startRecovery is called, and its
                    // job is handed to DialogDismissHandler (id 2) when the dialog is dismissed.
                    val job = recovery.lifecycleScope.launch(Dispatchers.IO) {
                        ImagesFlowObserver(recovery, scanDialogBinding).run()
                    }
                    // The result of recovering the adapter's selected items goes to
                    // RecoveryListCallback with id 2.
                    recovery.viewModel.startRecovery(recovery.adapter.getSelectedItems(), "images", RecoveryListCallback(recovery, 2))
                    RecoveryUtils.setDebouncedClickListener(
                        scanDialogBinding.cancelButton,
                        ImagesRecoveryAction(recovery, 5)
                    )
                    recovery.recoveryDialog?.setOnDismissListener(DialogDismissHandler(job, 2))
                } else {
                    recovery.showInfoDialog(recovery)
                }
            }
            
            3 -> {
                 recovery.showInfoDialog(recovery)
            }
            
            4 -> {
                 // Without an activity no sheet is built and Unit is returned.
                 val activity = recovery.activity ?: return Unit
                 val sharedPreferences = AppLogger.sharedPreferences
                // With no stored value the default SORT_DATE_ASC is used; a null from getString
                // would become the text "null", which matches no branch and leaves no option
                // marked.
                val sortType = sharedPreferences.getString("SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString()
                recovery.bindingSheet = SortDialogBinding.inflate(recovery.layoutInflater)
                val dialog = Dialog(recovery.requireContext(), R.style.RecoveryProgressDialog)
                // The !! relies on bindingSheet having been assigned just above; the window
                // background is set only when setupDialog returns a window.
                Helpers.setupDialog(dialog, recovery.bindingSheet!!.root, true)?.let { Helpers.setWindowBackgroundColor(0, it) }
                if (recovery.isVisible && !recovery.isDetached) dialog.show()

                 // The first call marks the sort direction, the second the sort field
                 when (sortType) {
                    // For example, SORT_SIZE_DESC marks descending against ascending, then size
                    // against name and date.
                    RecoveryUtils.SORT_NAME_ASC -> {
                        recovery.selectSortOption(activity, recovery.bindingSheet?.ascendingButton, recovery.bindingSheet?.descendingButton)
                        recovery.selectSortOption(activity, recovery.bindingSheet?.nameButton, recovery.bindingSheet?.dateButton, recovery.bindingSheet?.sizeButton)
                    }
                    RecoveryUtils.SORT_NAME_DESC -> {
                        recovery.selectSortOption(activity, recovery.bindingSheet?.descendingButton, recovery.bindingSheet?.ascendingButton)
                        recovery.selectSortOption(activity, recovery.bindingSheet?.nameButton, recovery.bindingSheet?.dateButton, recovery.bindingSheet?.sizeButton)
                    }
                    RecoveryUtils.SORT_DATE_ASC -> {
                        recovery.selectSortOption(activity, recovery.bindingSheet?.ascendingButton, recovery.bindingSheet?.descendingButton)
                        recovery.selectSortOption(activity, recovery.bindingSheet?.dateButton, recovery.bindingSheet?.nameButton, recovery.bindingSheet?.sizeButton)
                    }
                    RecoveryUtils.SORT_DATE_DESC -> {
                        recovery.selectSortOption(activity, recovery.bindingSheet?.descendingButton, recovery.bindingSheet?.ascendingButton)
                        recovery.selectSortOption(activity, recovery.bindingSheet?.dateButton, recovery.bindingSheet?.nameButton, recovery.bindingSheet?.sizeButton)
                    }
                    RecoveryUtils.SORT_SIZE_ASC -> {
                        recovery.selectSortOption(activity, recovery.bindingSheet?.ascendingButton, recovery.bindingSheet?.descendingButton)
                        recovery.selectSortOption(activity, recovery.bindingSheet?.sizeButton, recovery.bindingSheet?.nameButton, recovery.bindingSheet?.dateButton)
                    }
                    RecoveryUtils.SORT_SIZE_DESC -> {
                        recovery.selectSortOption(activity, recovery.bindingSheet?.descendingButton, recovery.bindingSheet?.ascendingButton)
                        recovery.selectSortOption(activity, recovery.bindingSheet?.sizeButton, recovery.bindingSheet?.nameButton, recovery.bindingSheet?.dateButton)
                    }
                }
                // Apply receives the sort type read when the sheet opened; cancel only dismisses
                // the sheet through DismissDialogAction with id 8.
                recovery.bindingSheet?.let { RecoveryUtils.setDebouncedClickListener(it.applyButton, ClickAction(recovery, dialog, sortType, 3)) }
                recovery.bindingSheet?.let { RecoveryUtils.setDebouncedClickListener(it.cancelButton, DismissDialogAction(dialog, 8)) }
                // Handler ids 0 to 4 match the ascending, descending, name, date and size buttons
                // in that order.
                recovery.bindingSheet?.let { RecoveryUtils.setDebouncedClickListener(it.ascendingButton, ImagesSortOptionClickHandler(recovery, activity, 0)) }
                recovery.bindingSheet?.let { RecoveryUtils.setDebouncedClickListener(it.descendingButton, ImagesSortOptionClickHandler(recovery, activity, 1)) }
                recovery.bindingSheet?.let { RecoveryUtils.setDebouncedClickListener(it.nameButton, ImagesSortOptionClickHandler(recovery, activity, 2)) }
                recovery.bindingSheet?.let { RecoveryUtils.setDebouncedClickListener(it.dateButton, ImagesSortOptionClickHandler(recovery, activity, 3)) }
                recovery.bindingSheet?.let { RecoveryUtils.setDebouncedClickListener(it.sizeButton, ImagesSortOptionClickHandler(recovery, activity, 4)) }
            }
            
            // Cancel: closes the progress dialog, puts the shimmer back in place of the list and
            // stops recovering in the view model.
            5 -> {
                 recovery.recoveryDialog?.dismiss()
                 recovery.binding.shimmerLayout.apply {
                     AppHelpers.show(this)
                     startShimmer()
                 }
                 AppHelpers.hide(recovery.binding.recoveryRv)
                 recovery.viewModel.stopRecovering()
            }
            
            6 -> {
                 recovery.optionsDialog?.dismiss()
            }
            
            7 -> {
                // The options dialog is closed before navigating, even when the destination check
                // below fails.
                recovery.optionsDialog?.dismiss()
                // The destination reads fromImages = true to tell it was opened from the images
                // screen.
                val bundle = bundleOf("fromImages" to true)
                // Navigation is attempted only when AppHelpers.o accepts the images fragment id.
                if (AppHelpers.isCurrentDestination(recovery, R.id.imagesRecovery))
                    AppHelpers.navigate(recovery, R.id.action_imagesRecovery_to_recoveredData, bundle, recovery.navOptions, 8)
            }

            // Any other id supplies the fragment itself
            else -> return recovery
        }
        // Every handled id falls through to here and returns Unit.
        return Unit
    }
}
