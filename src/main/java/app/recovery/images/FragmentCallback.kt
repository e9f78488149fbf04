package app.recovery.images

import android.support.v4.media.session.b_2

/** Action 0 restarts the loading state; any other action returns [fragment] itself. */
class FragmentCallback(val fragment: RecoveredImagesFragment, val action: Int) : () -> Any {
    override fun invoke(): Any {
        return when (action) {
            0 -> {
                // Nothing is dismissed when no loading dialog exists.
                fragment.loadingDialog?.dismiss()
                b_2.Z(fragment.binding.shimmerLayout)
                fragment.binding.shimmerLayout.startShimmer()
                b_2.F(fragment.binding.recyclerView)
                fragment.viewModel.stopRecovering()
                // Action 0 yields Unit instead of the fragment.
                Unit
            }
            else -> fragment
        }
    }
}
