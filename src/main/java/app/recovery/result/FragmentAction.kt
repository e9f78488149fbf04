package app.recovery.result

import android.os.Bundle
import android.support.v4.media.session.hasDestination
import android.support.v4.media.session.hide
import android.support.v4.media.session.navigate
import android.support.v4.media.session.show
import com.example.recoveryappda.R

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
                fragment.warningDialog?.dismiss()
                fragment.binding.shimmerLayout.show()
                fragment.binding.shimmerLayout.startShimmer()
                fragment.binding.recoveryRv.hide()
                fragment.getViewModel().stopRecovering()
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
                    // Tells the preview destination that it was opened from the files list.
                    putBoolean("fromFiles", true)
                }

                // The check uses the action id, but navigation goes to the destination id. Nothing
                // happens if the check fails.
                if (fragment.hasDestination(R.id.action_optionDialogFragment_to_previewFragemnet3)) {
                    fragment.navigate(R.id.previewFragemnet3, action,fragment.options)
                }
                Unit
            }

            else -> fragment
        }
    }
}
