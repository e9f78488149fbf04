package app.recovery.lambdas

import com.brarofen.photo.calbriapps.R
import android.content.DialogInterface
import android.view.View
import app.util.AppHelpers
import androidx.constraintlayout.widget.ConstraintLayout
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import kotlinx.coroutines.Job
import trackers.NativeAdLayoutBinding

/** Dismiss listener: cancels the given [Job] for kinds 0–12, otherwise updates the [HomeFragment] layout. */
class DialogDismissHandler(
    val target: Any,
    val kind: Int,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        // Kinds 0–12 expect a Job as target and every other kind expects a HomeFragment. A target
        // of the wrong type throws ClassCastException when the dialog is dismissed.
        when (kind) {
            in HANDLER_CANCEL_FIRST..HANDLER_CANCEL_LAST ->
                (target as Job).cancel()

            else -> {
                val homeFragment = target as HomeFragment
                // The home screen's native-ad include (R.id.nativeAdInclude) is shown again.
                val include = homeFragment.requireView().findViewById<View>(R.id.nativeAdInclude)
                val rootView = NativeAdLayoutBinding.bind(include)
                AppHelpers.show(rootView.root)
            }
        }
    }

    companion object {
        // Kinds that cancel the job given as target
        private const val HANDLER_CANCEL_FIRST = 0
        private const val HANDLER_CANCEL_LAST = 12
    }
}
