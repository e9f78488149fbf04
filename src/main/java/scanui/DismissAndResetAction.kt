/*
 * Switches the scan results screen back to its loading look and then clears the scan flag, when
 * kind is 0.
 */
package scanui

import app.util.AppHelpers

internal class DismissAndResetAction(
    private val fragment: ScanResultsFragment,
    private val kind: Int,
) : Function0<Any> {
    /**
     * Only kind 0 has an effect, returning Unit. Any other kind returns the fragment.
     */
    override fun invoke(): Any = when (kind) {
        0 -> {
            // dialog may be null; then nothing is dismissed, but the reset still runs.
            fragment.dialog?.dismiss()
            AppHelpers.show(fragment.scanBinding.shimmerLayout)
            fragment.scanBinding.shimmerLayout.startShimmer()
            AppHelpers.hide(fragment.scanBinding.recoveredRv)
            // The scan flag is cleared after the views switch to the loading state.
            fragment.scanModel.clearScanFlag()
            Unit
        }
        else -> fragment
    }
}
