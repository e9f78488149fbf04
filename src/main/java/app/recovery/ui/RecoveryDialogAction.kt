/*
 * Wraps the screen's no-argument actions in one callable chosen by branch: 0 shows the scan-again
 * warning, 1 cancels a running recovery, 2 closes the options dialog, and 3 closes it and opens
 * the recovered data screen. Branches 0 to 3 return Unit, while any other branch value does
 * nothing and returns the fragment itself.
 */
package app.recovery.ui

import com.brarofen.photo.calbriapps.R
import app.util.AppHelpers
import androidx.core.os.bundleOf

/**
 * No-argument callbacks of the image recovery screen; [branch] selects which one runs.
 */
class RecoveryDialogAction(private val fragment: ImagesResultFragment, private val branch: Int) : () -> Any {
    override fun invoke(): Any = when(branch) {
        0 ->  {
            fragment.showScanAgainWarningDialog()
            Unit
        }
        // Cancelling dismisses the progress dialog and shows the shimmer placeholder in place of
        // the list before asking the view model to stop recovering.
        1 ->  {
            fragment.progressDialog?.dismiss()
            AppHelpers.show(fragment.binding.shimmerLayout)
            fragment.binding.shimmerLayout.startShimmer()
            AppHelpers.hide(fragment.binding.recoveryRv)
            fragment.viewModel.stopRecovering()
            Unit
        }
        2 ->  {
            fragment.optionsDialog?.dismiss()
            Unit
        }
        3 ->  {
            fragment.optionsDialog?.dismiss()
            val args = bundleOf("fromImages" to true)
            // Navigation is skipped when recoveryResultMain is not the current destination, so the
            // action only moves forward from that screen.
            if (AppHelpers.isCurrentDestination(fragment, R.id.recoveryResultMain)) {
                AppHelpers.navigate(fragment, R.id.action_recoveryResultMain_to_recoveredData, args, fragment.navOptions, 8)
            }
            Unit
        }
        else -> fragment
    }

}
