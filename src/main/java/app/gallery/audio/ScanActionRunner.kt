/*
 * Wraps one fragment action as a no-argument function, chosen by kind when built. Kind 1 is the
 * cancel action for the recovery progress dialog, and kind 3 moves to the recovered-data screen.
 * Dialogs are dismissed with safe calls, so a missing dialog is skipped.
 */
package app.gallery.audio

import com.brarofen.photo.calbriapps.R
import app.util.AppHelpers
import androidx.core.os.bundleOf

/**
 * Selected by kind: 0 to 3 act and return Unit; any other kind returns the fragment itself.
 */
class ScanActionRunner(
    private val fragment: AudiosResultFragment,
    private val kind: Int
) : Function0<Any> {

    /**
     * The branch is taken from kind on every call, so an instance always repeats the same action.
     * Listed branches return Unit explicitly because the declared result type is Any.
     */
    override fun invoke(): Any {
        when (kind) {

            0 -> {
                fragment.showScanAgainWarning()
                return Unit
            }


            1 -> {
                fragment.progressDialog?.dismiss()

                fragment.binding.apply {
                    AppHelpers.show(shimmerLayout)
                    shimmerLayout.startShimmer()
                    AppHelpers.hide(recoveryRv)
                }

                // Kind 1 dismisses the dialog and puts the shimmer back over a hidden list before
                // asking the view model to stop.
                fragment.viewModel.stopRecovering()
                return Unit
            }

            2 -> {
                fragment.optionsDialog?.dismiss()

                return Unit
            }

            3 -> {
                fragment.optionsDialog?.dismiss()
                val bundle = bundleOf("fromAudios" to true)
                // Navigation runs only when the AppHelpers.o check passes, carrying fromAudios = true.
                if (AppHelpers.isCurrentDestination(fragment, R.id.recoveryResultMain)) {
                    AppHelpers.navigate(fragment, R.id.action_recoveryResultMain_to_recoveredData, bundle, fragment.navOptions, 8)
                }

                return Unit
            }

            else -> {
                return fragment
            }
        }
    }
}
