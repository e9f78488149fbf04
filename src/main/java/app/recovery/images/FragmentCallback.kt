/*
 * Zero-argument callback whose behavior is fixed by the action code given at construction. Code 0
 * returns Unit after its UI work, and every other code returns the fragment.
 */
package app.recovery.images

import app.util.AppHelpers

/** Action 0 restarts the loading state; any other action returns [fragment] itself. */
class FragmentCallback(val fragment: RecoveredImagesFragment, val action: Int) : () -> Any {
    override fun invoke(): Any {
        return when (action) {
            0 -> {
                // The loading dialog is dismissed first. The shimmer placeholder then replaces the
                // list on screen, and only after that is the view model told to stop recovering.
                fragment.loadingDialog?.dismiss()
                AppHelpers.show(fragment.binding.shimmerLayout)
                fragment.binding.shimmerLayout.startShimmer()
                AppHelpers.hide(fragment.binding.recyclerView)
                fragment.viewModel.stopRecovering()
                Unit
            }
            else -> fragment
        }
    }
}
