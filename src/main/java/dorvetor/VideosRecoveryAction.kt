package dorvetor

import app.recovered.viewpager.DismissDialogAction
import actions.RecoveryListFlowCollector
import android.app.Dialog
import android.support.v4.media.session.b_2
import androidx.lifecycle.lifecycleScope
import app.recovered.viewpager.ClickAction
import app.recovery.lambdas.DialogDismissHandler
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery
import core.AppGlobals
import core.BundleHelpers
import viewbinding.TextsBinding
import dialogbinding.ScanDialogBinding
import helpers.DialogHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import utils.CommonUtils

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
            0 -> vr.getViewModel().loadFiles("videos")
            1 -> VideosRecovery.showInfoDialog(vr)
            2 -> {
                // While items are selected, back clears the selection instead of leaving the
                // screen.
                if (vr.isAdapterInSelectionMode()) {
                    vr.resetSelection()
                } else {
                    b_2.V(vr)?.navigateUp()
                }
            }

            // Recovery needs a selection. Without one, the info dialog is shown instead.
            3 -> {
                if (vr.isAdapterInSelectionMode()) {
                    // Skipped when the fragment has no activity, because the dialog needs its
                    // context.
                    if (vr.activity != null) {
                        val binding = ScanDialogBinding.inflate(vr.layoutInflater)
                        vr.loadingDialog = Dialog(vr.requireContext(), 2132017154)
                        vr.loadingDialog?.setContentView(binding.rootLayout)
                        // It cannot be cancelled, so it closes only through the cancel button
                        // (mode 5) or an explicit dismiss.
                        vr.loadingDialog?.setCancelable(false)

                        vr.loadingDialog?.window?.let { DialogHelpers.setWindowBackground(0, it) }
                        // The dialog is shown only while the fragment is visible and attached, but
                        // the loading and recovery below start either way.
                        if (vr.isVisible && !vr.isDetached) vr.loadingDialog?.show()

                        // The job is created before the dismiss listener is set, so that listener
                        // can cancel it.
                        val job = vr.lifecycleScope.launch(Dispatchers.IO) { vr.loadVideos(binding) }
                        vr.getViewModel().startRecovery(
                            vr.adapter.getSelectedItems(),
                            "videos",
                            ClickAction(vr, 3)
                        )
                        // The cancel button reuses this class with mode 5.
                        CommonUtils.setDebouncedClickListener(
                            binding.cancelText,
                            VideosRecoveryAction(
                                vr,
                                5
                            )
                        )
                        // cancels the running job when the dialog goes away
                        vr.loadingDialog?.setOnDismissListener(DialogDismissHandler(job, 3))
                    }
                } else {
                    VideosRecovery.showInfoDialog(vr)
                }
            }

            4 -> {
                val hostActivity = vr.activity
                if (hostActivity != null) {
                    // A missing preference falls back to date ascending, and toString keeps the
                    // value non-null.
                    val existingSort =
                        AppGlobals.sharedPreferences.getString("SORT_TYPE", CommonUtils.SORT_DATE_ASC).toString()
                    vr.sortBinding = TextsBinding.inflate(vr.layoutInflater)
                    val dialog = Dialog(vr.requireContext(), 2132017154)
                    DialogHelpers.setupDialog(dialog, vr.sortBinding!!.root, true)
                        ?.let { DialogHelpers.setWindowBackground(0, it) }
                    if (vr.isVisible && !vr.isDetached) dialog.show()

                    // highlight the options matching the stored sort order
                    if (existingSort == CommonUtils.SORT_NAME_ASC) {
                        // Title and subtitle are the ascending and descending options; detail,
                        // note and footer are name, date and size. The matching option is passed
                        // first. An unknown stored value highlights nothing.
                        vr.highlightSortOption(hostActivity, vr.sortBinding?.titleText, vr.sortBinding?.subtitleText)
                        vr.highlightSortOption(
                            hostActivity,
                            vr.sortBinding?.detailText,
                            vr.sortBinding?.noteText,
                            vr.sortBinding?.footerText
                        )
                    } else if (existingSort == CommonUtils.SORT_NAME_DESC) {
                        vr.highlightSortOption(hostActivity, vr.sortBinding?.subtitleText, vr.sortBinding?.titleText)
                        vr.highlightSortOption(
                            hostActivity,
                            vr.sortBinding?.detailText,
                            vr.sortBinding?.noteText,
                            vr.sortBinding?.footerText
                        )
                    } else if (existingSort == CommonUtils.SORT_DATE_ASC) {
                        vr.highlightSortOption(hostActivity, vr.sortBinding?.titleText, vr.sortBinding?.subtitleText)
                        vr.highlightSortOption(
                            hostActivity,
                            vr.sortBinding?.noteText,
                            vr.sortBinding?.detailText,
                            vr.sortBinding?.footerText
                        )
                    } else if (existingSort == CommonUtils.SORT_DATE_DESC) {
                        vr.highlightSortOption(hostActivity, vr.sortBinding?.subtitleText, vr.sortBinding?.titleText)
                        vr.highlightSortOption(
                            hostActivity,
                            vr.sortBinding?.noteText,
                            vr.sortBinding?.detailText,
                            vr.sortBinding?.footerText
                        )
                    } else if (existingSort == CommonUtils.SORT_SIZE_ASC) {
                        vr.highlightSortOption(hostActivity, vr.sortBinding?.titleText, vr.sortBinding?.subtitleText)
                        vr.highlightSortOption(
                            hostActivity,
                            vr.sortBinding?.footerText,
                            vr.sortBinding?.detailText,
                            vr.sortBinding?.noteText
                        )
                    } else if (existingSort == CommonUtils.SORT_SIZE_DESC) {
                        vr.highlightSortOption(hostActivity, vr.sortBinding?.subtitleText, vr.sortBinding?.titleText)
                        vr.highlightSortOption(
                            hostActivity,
                            vr.sortBinding?.footerText,
                            vr.sortBinding?.detailText,
                            vr.sortBinding?.noteText
                        )
                    }
                    // The caption click gets the dialog and the sort value read before the dialog
                    // opened.
                    vr.sortBinding?.let { t ->
                        CommonUtils.setDebouncedClickListener(
                            t.captionText,
                            RecoveryListFlowCollector(vr, dialog, existingSort, 4)
                        )
                    }
                    vr.sortBinding?.let { t -> CommonUtils.setDebouncedClickListener(t.valueText, DismissDialogAction(dialog, 10)) }
                    // The indices 0 to 4 follow the option order title, subtitle, detail, note,
                    // footer.
                    vr.sortBinding?.let { t -> CommonUtils.setDebouncedClickListener(t.titleText, AdapterContextMenuListener(vr, hostActivity, 0)) }
                    vr.sortBinding?.let { t -> CommonUtils.setDebouncedClickListener(t.subtitleText, AdapterContextMenuListener(vr, hostActivity, 1)) }
                    vr.sortBinding?.let { t -> CommonUtils.setDebouncedClickListener(t.detailText, AdapterContextMenuListener(vr, hostActivity, 2)) }
                    vr.sortBinding?.let { t -> CommonUtils.setDebouncedClickListener(t.noteText, AdapterContextMenuListener(vr, hostActivity, 3)) }
                    vr.sortBinding?.let { t -> CommonUtils.setDebouncedClickListener(t.footerText, AdapterContextMenuListener(vr, hostActivity, 4)) }
                }
            }

            // Cancel path: closes the loading dialog, switches the list views back and clears the
            // scan flag in the view model.
            5 -> {
                vr.loadingDialog?.dismiss()
                b_2.Z(vr.binding.shimmerLayout)
                vr.binding.shimmerLayout.b()
                b_2.F(vr.binding.recoveryRv)
                vr.getViewModel().clearScanFlag()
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
                    vr.recoveryConfig,
                    8
                )
            }

            else -> return vr
        }
        return Unit
    }
}
