/*
 * A no-argument callback whose kind picks the action. Kind 0 dismisses the fragment's dialog,
 * shows and starts the shimmer in place of the list, and clears the scan flag. Every other kind
 * just returns the fragment.
 */
package app.recovery.ui3

import app.util.hide
import app.util.show

class DialogDismissLambda(val target: RecoveredVideosFragment, val kind: Int) :
    () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val fragment = target
                fragment.dialog?.dismiss()
                val binding = fragment.binding
                binding.shimmerLayout.show()
                binding.shimmerLayout.startShimmer()
                binding.recoveredRv.hide()
                fragment.getViewModel().clearScanFlag()
                return Unit
            }
            else -> return target
        }
    }
}
