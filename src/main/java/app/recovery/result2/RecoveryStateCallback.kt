/*
 * Reacts to Boolean signals for VideosResultFragment, with kind choosing the reaction. Kind 0
 * starts a scan marked as sort-driven, kind 1 resets the scan state or navigates up, kind 2
 * recovers the selected items behind a progress dialog, and kind 3 shows the result list. Kinds 0
 * to 3 ignore false and do nothing while the fragment is not visible. Kind 4 and every other kind
 * act on both values: true posts a delayed ResultActionRunnable, and false restarts the scan.
 */
package app.recovery.result2

import com.brarofen.photo.calbriapps.R
import logging.AppLogger
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import androidx.lifecycle.lifecycleScope
import app.recovery.lambdas.DialogDismissHandler
import app.recovery.lambdas.ListFlowCollector
import app.recovery.lambdas.RecoveryListCallback
import app.util.RecoveryUtils
import app.util2.Helpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import databinding.ScanDialogBinding

class RecoveryStateCallback(
    private val fragment: VideosResultFragment,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        // The cast throws for null or for any value that is not a Boolean, before any kind is
        // handled.
        val param = value as Boolean
        when (kind) {
            0 -> {
                if (!param) return
                if (!fragment.isVisible) return
                // This flag is set before startScan so that scanResultsCoroutine skips posting
                // ResultActionRunnable kind 0 for this reload and then clears the flag.
                fragment.reloadedBySort = true
                fragment.startScan()
            }
            1 -> {
                if (!param) return
                if (!fragment.isVisible) return
                if (fragment.isSelectionMode()) {
                    fragment.resetScanState()
                } else {
                    val navCtrl = AppHelpers.findNavController(fragment)
                    navCtrl?.navigateUp()
                }
            }
            2 -> {
                // The log is written before the checks below, so false values and clicks on a
                // hidden fragment are logged too.
                val debugMsg = Helpers.concatBoolean(
                    "recoverBtnDebugisBtnClicked==",
                    param
                )
                AppLogger.log(fragment, debugMsg)
                if (!param) return
                if (!fragment.isVisible) return
                RecoveryUtils.recoverClicked.value = false
                AppLogger.log(fragment, "recoverBtnDebug1")
                if (fragment.isSelectionMode()) {
                    AppLogger.log(fragment, "recoverBtnDebug2")
                    // requireContext below throws when the fragment is not attached, so the whole
                    // recovery path is skipped without an activity.
                    if (fragment.activity != null) {
                        val scanDialogBinding = ScanDialogBinding.inflate(fragment.layoutInflater)
                        fragment.progressDialog = Dialog(fragment.requireContext(), R.style.RecoveryProgressDialog)
                        fragment.progressDialog?.setContentView(scanDialogBinding.root)
                        fragment.progressDialog?.setCancelable(false)
                        val window = fragment.progressDialog?.window
                        if (window != null) Helpers.setWindowBackgroundColor(0, window)
                        // Only showing the dialog depends on these checks; the collection and
                        // startRecovery below run even if the dialog never appears.
                        if (fragment.isVisible) {
                            if (!fragment.isDetached) {
                                fragment.progressDialog?.show()
                            }
                        }
                        // Feeds the dialog with recovery progress until the dialog is dismissed
                        val collectJob = fragment.lifecycleScope.launch(Dispatchers.IO) {
                            // This read happens inside the IO coroutine and is separate from the
                            // getSelectedItems call that feeds startRecovery below.
                            val selected = fragment.adapter.getSelectedItems()
                            fragment.viewModel.getRecoveryCount()
                                .collect(ListFlowCollector(scanDialogBinding, selected, 7))
                        }
                        val items = fragment.adapter.getSelectedItems()
                        fragment.viewModel.startRecovery(items, "videos", RecoveryListCallback(fragment, 7))
                        // The cancel button runs RecoveryActionLambda kind 1, which dismisses this
                        // dialog and stops the recovery.
                        RecoveryUtils.setDebouncedClickListener(scanDialogBinding.cancelButton, RecoveryActionLambda(fragment, 1))
                        // The listener is attached after launch so the handler gets the
                        // collectJob. Cancelling through RecoveryActionLambda kind 1 also
                        // dismisses the dialog and so runs this listener.
                        fragment.progressDialog?.setOnDismissListener(DialogDismissHandler(collectJob, 7))
                    }
                } else {
                    AppLogger.log(fragment, "recoverBtnDebug3")
                    // Outside selection mode nothing is recovered; the click gets the same warning
                    // as RecoveryActionLambda kind 0.
                    VideosResultFragment.showScanAgainWarningDialog(fragment)
                }
            }
            3 -> {
                if (!param) return
                if (!fragment.isVisible) return
                fragment.binding.shimmerLayout.stopShimmer()
                AppHelpers.hide(fragment.binding.shimmerLayout)
                // false is passed here, as in the non-empty branch of scanResultsCoroutine; that
                // function's empty branch passes true.
                VideosResultFragment.setViewsVisibility(fragment, false)
                AppHelpers.show(fragment.binding.recoveryRv)
                AppHelpers.enable(fragment.binding.selectAllCheckBox)
            }
            4 -> {
                // On true, ResultActionRunnable kind 1 runs on the main looper 1000 ms later. On
                // false, the progress dialog closes and a new scan starts from a reset state.
                if (param) {
                    val mainLooper = Looper.getMainLooper()
                    val handler = Handler(mainLooper)
                    val resultRunnable = ResultActionRunnable(fragment, 1)
                    handler.postDelayed(resultRunnable, 1000L)
                } else {
                    fragment.progressDialog?.dismiss()
                    fragment.resetScanState()
                    fragment.startScan()
                }
            }
            else -> {
                // This branch matches kind 4 but posts ResultActionRunnable kind 2, and it handles
                // every kind above 4 and any negative kind.
                if (param) {
                    val looper = Looper.getMainLooper()
                    val handler = Handler(looper)
                    val resultRunnable = ResultActionRunnable(fragment, 2)
                    handler.postDelayed(resultRunnable, 1000L)
                } else {
                    fragment.progressDialog?.dismiss()
                    fragment.resetScanState()
                    fragment.startScan()
                }
            }
        }
    }
}
