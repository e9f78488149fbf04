/*
 * Wraps an already inflated ad block view and finds its three required children by id; bind()
 * throws on the first one that is not found, and the two extra getters expose the root and the
 * placeholder under other names.
 */
package trackers

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.brarofen.photo.calbriapps.R

/**
 * Binding of the native ad block (layout native_ad_layout, included in the language, home and
 * scanning screens): adRoot is the block itself, loadingAd the placeholder shown while the ad
 * loads, adContainer the ad panel and adFrame the frame the ad view goes into.
 */
class NativeAdLayoutBinding(
    @JvmField val adRoot: ConstraintLayout,
    @JvmField val loadingAd: View,
    @JvmField val adContainer: ConstraintLayout,
    @JvmField val adFrame: FrameLayout,
) {
    val root: ConstraintLayout get() = adRoot

    /** The loading placeholder under the name the scanning screen uses. */
    val adPlaceholder: View get() = loadingAd

    companion object {
        @JvmStatic
        fun bind(view: View): NativeAdLayoutBinding {
            // id is updated before each lookup, so the exception names the view that failed. For
            // example, if loadingAd is found but adContainer is not, the message carries
            // adContainer's resource name.
            var id = R.id.loadingAd
            val loadingAd = view.findViewById<View>(id)
            if (loadingAd != null) {
                id = R.id.adContainer
                val adContainer = view.findViewById<ConstraintLayout>(id)
                if (adContainer != null) {
                    id = R.id.adFrame
                    val adFrame = view.findViewById<FrameLayout>(id)
                    if (adFrame != null) {
                        // The passed view itself becomes adRoot, so it must be a ConstraintLayout
                        // or this cast throws.
                        return NativeAdLayoutBinding(view as ConstraintLayout, loadingAd, adContainer, adFrame)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }
}
