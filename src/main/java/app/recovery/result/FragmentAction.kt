package app.recovery.result

import com.brarofen.photo.calbriapps.R
import android.os.Bundle
import app.util.isCurrentDestination
import app.util.hide
import app.util.navigate
import app.util.show

/**
 * Index 0–3 returns Unit. Any other index returns the fragment itself.
 */
class FragmentAction(private val fragment: ScanResultFragment, private val index: Int) : Function0<Any> {

    override fun invoke(): Any {
        return when (index) {

            0 ->
            {
                fragment.showScanAgainWarningDialog()
                Unit
            }

            1 -> {
                fragment.progressDialog?.dismiss()
                fragment.binding.shimmerLayout.show()
                fragment.binding.shimmerLayout.startShimmer()
                fragment.binding.recoveryRv.hide()
                fragment.viewModel.stopRecovering()
                Unit
            }

            2 -> {
                fragment.optionsDialog?.dismiss()
                Unit
            }

            3 ->
            {
                fragment.optionsDialog?.dismiss()
                val action = Bundle().apply {
                    // Tells the recovered-files screen to open on its files tab.
                    // Tells the preview destination that it was opened from the files list.
                    putBoolean("fromFiles", true)
                }

                // Nothing happens unless the results screen is the current destination.
                if (fragment.isCurrentDestination(R.id.recoveryResultMain)) {
                    fragment.navigate(R.id.action_recoveryResultMain_to_recoveredData, action,fragment.navOptions)
                }
                Unit
            }

            else -> fragment
        }
    }
}
