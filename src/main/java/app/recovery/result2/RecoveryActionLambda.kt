/*
 * Runs one of four actions on a VideosResultFragment, chosen by kind: show the scan-again warning,
 * cancel a running recovery and bring back the shimmer placeholder, dismiss the options dialog, or
 * dismiss it and move to the recovered-data screen. Kinds 0 to 3 return Unit, and any other kind
 * returns the fragment itself.
 */
package app.recovery.result2

import com.brarofen.photo.calbriapps.R
import app.util.AppHelpers
import androidx.core.os.bundleOf

class RecoveryActionLambda(
    private val fragment: VideosResultFragment,
    private val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                VideosResultFragment.showScanAgainWarningDialog(fragment)
                Unit
            }
            1 -> {
                // RecoveryStateCallback attaches kind 1 to the progress dialog's cancel button.
                // Dismissing first fires the DialogDismissHandler set on that dialog, and only
                // then does the code stop recovery and swap the list for the shimmer.
                fragment.progressDialog?.dismiss()
                AppHelpers.show(fragment.binding.shimmerLayout)
                fragment.binding.shimmerLayout.startShimmer()
                AppHelpers.hide(fragment.binding.recoveryRv)
                fragment.viewModel.stopRecovering()
                Unit
            }
            2 -> {
                fragment.optionsDialog?.dismiss()
                Unit
            }
            3 -> {
                fragment.optionsDialog?.dismiss()
                val fromVideosArg = Pair("fromVideos", true)
                val bundle = bundleOf(fromVideosArg)
                val onResultScreen = AppHelpers.isCurrentDestination(fragment, R.id.recoveryResultMain)
                // Navigation happens only when isCurrentDestination reports the id. The arguments carry
                // fromVideos=true.
                if (onResultScreen) {
                    AppHelpers.navigate(
                        fragment,
                        R.id.action_recoveryResultMain_to_recoveredData,
                        bundle,
                        fragment.navOptions,
                        8
                    )
                }
                Unit
            }
            else -> fragment
        }
    }
}
