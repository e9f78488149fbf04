/*
 * Function object that acts on a ScanResultsFragment. For kind 0 it dismisses the progress dialog,
 * shows and starts the shimmer, hides the recovered list, clears the view model's scan flag and
 * returns Unit; any other kind does nothing and returns the owner.
 */
package app.recovery.ui2

import app.util.AppHelpers

class DismissAndResetFunction(
    private val owner: ScanResultsFragment,
    private val kind: Int
) : () -> Any? {

    override fun invoke(): Any {
        when (this.kind) {
            0 -> {
                val progressDialog = this.owner.progressDialog
                progressDialog?.dismiss()
                AppHelpers.show(this.owner.binding.shimmerLayout)
                this.owner.binding.shimmerLayout.startShimmer()
                AppHelpers.hide(this.owner.binding.recoveredRv)
                this.owner.viewModel.clearScanFlag()
                return Unit
            }
        }
        return this.owner
    }
}
