package app.recovery.ui2

import android.support.v4.media.session.b_2

class DismissAndResetFunction(
    private val owner: ScanResultsFragment,
    private val kind: Int
) : () -> Any? {

    /**
     * Kind 0 resets the dialog, shimmer and list, clears the scan flag and returns Unit. Any other
     * kind does nothing and returns owner.
     */
    override fun invoke(): Any {
        when (this.kind) {
            0 -> {
                val progressDialog = this.owner.progressDialog
                progressDialog?.dismiss()
                b_2.Z(this.owner.binding.shimmerLayout)
                this.owner.binding.shimmerLayout.startShimmer()
                b_2.F(this.owner.binding.recoveredRv)
                this.owner.viewModel.clearScanFlag()
                return Unit
            }
        }
        return this.owner
    }
}
