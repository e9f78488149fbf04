package dorvetor

import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.b_2
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery
import core.AppGlobals

class VideosRecoveryResultHandler(
    val recovery: VideosRecovery,
    val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val vr: VideosRecovery = recovery
        when (mode) {
            0 -> {
                // A null result fails the non-null assertion. The views change only when the order
                // is unchanged and the fragment is visible.
                val isSame = value as Boolean?
                AppGlobals.log(vr, "isListOrderSameAfterSort = $isSame")
                if (isSame!! && vr.isVisible) {
                    b_2.Z(vr.binding.recoveryLayout)
                    vr.binding.shimmerLayout.stopShimmer()
                    b_2.F(vr.binding.shimmerLayout)
                    vr.showEmptyState(false)
                    b_2.Z(vr.binding.recoveryRv)
                    b_2.t(vr.binding.selectAllCheckBox)
                }
            }

            // Modes 1 and else behave the same. On true, the reset runs after 1000 ms on the main
            // looper and also refreshes the list. On false, it runs at once without refreshing.
            1 -> {
                if (value as Boolean) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        VideosRecoveryDelayedTask(
                            vr,
                            1
                        ), 1000
                    )
                } else {
                    vr.loadingDialog?.dismiss()
                    vr.resetSelection()
                    vr.startScan()
                }
            }

            else -> {
                if (value as Boolean) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        VideosRecoveryDelayedTask(
                            vr,
                            2
                        ), 1000
                    )
                } else {
                    vr.loadingDialog?.dismiss()
                    vr.resetSelection()
                    vr.startScan()
                }
            }
        }
    }
}
