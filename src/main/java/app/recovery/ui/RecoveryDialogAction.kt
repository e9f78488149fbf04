package app.recovery.ui

import android.support.v4.media.session.b_2
import app.common.BundleUtils
import com.brarofen.photo.calbriapps.R

/**
 * No-argument callbacks of the image recovery screen; [branch] selects which one runs.
 */
class RecoveryDialogAction(private val fragment: RecoveryResultFragment2, private val branch: Int) : () -> Any {
    /**
     * Branch 0 returns whatever showScanAgainWarningDialog returns, and any branch beyond 3
     * returns the fragment itself.
     */
    override fun invoke(): Any = when(branch) {
        0 ->  {
            fragment.showScanAgainWarningDialog()
        }
        1 ->  {
            // The dialog closes before stopRecovering is called, and the shimmer is shown in place
            // of the list.
            fragment.warningDialog?.dismiss()
            b_2.Z(fragment.binding.shimmerLayout)
            fragment.binding.shimmerLayout.b()
            b_2.F(fragment.binding.recoveryRv)
            fragment.getViewModel().stopRecovering()
            Unit
        }
        2 ->  {
            fragment.optionsDialog?.dismiss()
            Unit
        }
        3 ->  {
            fragment.optionsDialog?.dismiss()
            val args = BundleUtils.bundleOf("fromImages" to true)
            // optionsDialog is already dismissed even when this check skips navigation.
            if (b_2.o(fragment, R.id.scanAgainFragmentComplete)) {
                b_2.Q(fragment, R.id.action_global_scanAgainFragmentRecovering, args, fragment.navOptions, 8)
            }
            Unit
        }
        else -> fragment
    }

}
