package dorvetor

import app.recovered.viewpager.DismissDialogAction
import android.app.Dialog
import android.support.v4.media.session.b_2
import androidx.lifecycle.lifecycleScope
import app.recovered.viewpager.ClickAction
import app.recovery.lambdas.DialogDismissHandler
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery
import core.AppGlobals
import core.BundleHelpers
import app.recovery.lambdas.ListFlowCollector
import app.recovery.lambdas.RecoveryListCallback
import viewbinding.SortDialogBinding
import dialogbinding.ScanDialogBinding
import helpers.DialogHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import utils.CommonUtils
import viewbinding.TextsBinding

/**
 * One handler per mode. Modes 0 to 7 return Unit, and any other mode returns the fragment itself.
 */
class VideosRecoveryAction(
    val recovery: VideosRecovery,
    val mode: Int,
) : () -> Any {
    override fun invoke(): Any {
        val vr: VideosRecovery = recovery
        when (mode) {
            0 -> vr.viewModel.resetCategory("videos")
            1 -> vr.showInfoDialog()
            2 -> {
                // While items are selected, back clears the selection instead of leaving the
                // screen.
                if (vr.isSelectionMode()) {
                    vr.resetSelection()
                } else {
                    b_2.V(vr)?.navigateUp()
                }
            }

            // Recovery needs a selection. Without one, the info dialog is shown instead.
            3 -> {
                if (vr.isSelectionMode()) {
                    // Skipped when the fragment has no activity, because the dialog needs its
                    // context.
                    if (vr.activity != null) {
                        val binding = ScanDialogBinding.inflate(vr.layoutInflater)
                        vr.loadingDialog = Dialog(vr.requireContext(), 2132017154)
                        vr.loadingDialog?.setContentView(binding.root)
                        // It cannot be cancelled, so it closes only through the cancel button
                        // (mode 5) or an explicit dismiss.
                        vr.loadingDialog?.setCancelable(false)

                        vr.loadingDialog?.window?.let { DialogHelpers.setWindowBackgroundColor(0, it) }
                        // The dialog is shown only while the fragment is visible and attached, but
                        // the loading and recovery below start either way.
                        if (vr.isVisible && !vr.isDetached) vr.loadingDialog?.show()

                        // The job is created before the dismiss listener is set, so that listener
                        // can cancel it.
                        val job = vr.lifecycleScope.launch(Dispatchers.IO) {
                            vr.viewModel.getRecoveryCount().collect(ListFlowCollector(binding, vr.adapter.getSelectedItems(), 3))
                        }
                        vr.viewModel.startRecovery(
                            vr.adapter.getSelectedItems(),
                            "videos",
                            RecoveryListCallback(vr, 3)
                        )
                        // The cancel button reuses this class with mode 5.
                        CommonUtils.setDebouncedClickListener(
                            binding.cancelButton,
                            VideosRecoveryAction(
                                vr,
                                5
                            )
                        )
                        // cancels the running job when the dialog goes away
                        vr.loadingDialog?.setOnDismissListener(DialogDismissHandler(job, 3))
                    }
                } else {
                    vr.showInfoDialog()
                }
            }

            4 -> {
                val hostActivity = vr.activity
                if (hostActivity != null) {
                    // A missing preference falls back to date ascending, and toString keeps the
                    // value non-null.
                    val existingSort =
                        AppGlobals.sharedPreferences.getString("SORT_TYPE", CommonUtils.SORT_DATE_ASC).toString()
                    vr.bindingSheet = SortDialogBinding.inflate(vr.layoutInflater)
                    val dialog = Dialog(vr.requireContext(), 2132017154)
                    DialogHelpers.setupDialog(dialog, vr.bindingSheet!!.root, true)
                        ?.let { DialogHelpers.setWindowBackgroundColor(0, it) }
                    if (vr.isVisible && !vr.isDetached) dialog.show()

                    // highlight the options matching the stored sort order
                    if (existingSort == CommonUtils.SORT_NAME_ASC) {
                        // valueText and captionText are the ascending and descending options;
                        // noteText, domainText and footerText are name, date and size. The matching option is passed
                        // first. An unknown stored value highlights nothing.
                        vr.selectOption(hostActivity, vr.bindingSheet?.valueText, vr.bindingSheet?.captionText)
                        vr.selectOption(
                            hostActivity,
                            vr.bindingSheet?.noteText,
                            vr.bindingSheet?.domainText,
                            vr.bindingSheet?.footerText
                        )
                    } else if (existingSort == CommonUtils.SORT_NAME_DESC) {
                        vr.selectOption(hostActivity, vr.bindingSheet?.captionText, vr.bindingSheet?.valueText)
                        vr.selectOption(
                            hostActivity,
                            vr.bindingSheet?.noteText,
                            vr.bindingSheet?.domainText,
                            vr.bindingSheet?.footerText
                        )
                    } else if (existingSort == CommonUtils.SORT_DATE_ASC) {
                        vr.selectOption(hostActivity, vr.bindingSheet?.valueText, vr.bindingSheet?.captionText)
                        vr.selectOption(
                            hostActivity,
                            vr.bindingSheet?.domainText,
                            vr.bindingSheet?.noteText,
                            vr.bindingSheet?.footerText
                        )
                    } else if (existingSort == CommonUtils.SORT_DATE_DESC) {
                        vr.selectOption(hostActivity, vr.bindingSheet?.captionText, vr.bindingSheet?.valueText)
                        vr.selectOption(
                            hostActivity,
                            vr.bindingSheet?.domainText,
                            vr.bindingSheet?.noteText,
                            vr.bindingSheet?.footerText
                        )
                    } else if (existingSort == CommonUtils.SORT_SIZE_ASC) {
                        vr.selectOption(hostActivity, vr.bindingSheet?.valueText, vr.bindingSheet?.captionText)
                        vr.selectOption(
                            hostActivity,
                            vr.bindingSheet?.footerText,
                            vr.bindingSheet?.noteText,
                            vr.bindingSheet?.domainText
                        )
                    } else if (existingSort == CommonUtils.SORT_SIZE_DESC) {
                        vr.selectOption(hostActivity, vr.bindingSheet?.captionText, vr.bindingSheet?.valueText)
                        vr.selectOption(
                            hostActivity,
                            vr.bindingSheet?.footerText,
                            vr.bindingSheet?.noteText,
                            vr.bindingSheet?.domainText
                        )
                    }
                    // The apply click gets the dialog and the sort value read before the dialog
                    // opened.
                    vr.bindingSheet?.let { t ->
                        CommonUtils.setDebouncedClickListener(
                            t.confirmText,
                            ClickAction(vr, dialog, existingSort, 4)
                        )
                    }
                    vr.bindingSheet?.let { t -> CommonUtils.setDebouncedClickListener(t.titleText, DismissDialogAction(dialog, 10)) }
                    // The indices 0 to 4 follow the option order ascending, descending, name, date,
                    // size.
                    vr.bindingSheet?.let { t -> CommonUtils.setDebouncedClickListener(t.valueText, AdapterContextMenuListener(vr, hostActivity, 0)) }
                    vr.bindingSheet?.let { t -> CommonUtils.setDebouncedClickListener(t.captionText, AdapterContextMenuListener(vr, hostActivity, 1)) }
                    vr.bindingSheet?.let { t -> CommonUtils.setDebouncedClickListener(t.noteText, AdapterContextMenuListener(vr, hostActivity, 2)) }
                    vr.bindingSheet?.let { t -> CommonUtils.setDebouncedClickListener(t.domainText, AdapterContextMenuListener(vr, hostActivity, 3)) }
                    vr.bindingSheet?.let { t -> CommonUtils.setDebouncedClickListener(t.footerText, AdapterContextMenuListener(vr, hostActivity, 4)) }
                }
            }

            // Cancel path: closes the loading dialog, switches the list views back and stops the
            // recovery in the view model.
            5 -> {
                vr.loadingDialog?.dismiss()
                b_2.Z(vr.binding.shimmerLayout)
                vr.binding.shimmerLayout.startShimmer()
                b_2.F(vr.binding.recoveryRv)
                vr.viewModel.stopRecovering()
            }

            6 -> vr.scanDialog?.dismiss()
            7 -> {
                vr.scanDialog?.dismiss()
                // This pair is the only bundle argument, and it marks the navigation as coming
                // from videos.
                val b = Pair("fromVideos", true)
                if (b_2.o(vr, 2131362660)) b_2.Q(
                    vr,
                    2131361913,
                    BundleHelpers.createBundle(b),
                    vr.navOptions,
                    8
                )
            }

            else -> return vr
        }
        return Unit
    }
}
