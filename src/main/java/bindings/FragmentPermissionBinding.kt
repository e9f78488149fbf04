/*
 * Holds the views of the permission screen, built once by whoever inflates the layout. The two
 * getters give other code typed names: allowBtn is the grant button and notificationIcon is the
 * notification status view as an ImageView.
 */
package bindings

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Binding of the permission screen (layout 0x7f0d0063). notificationView is the notification
 * status icon; layout is the notification row.
 */
class FragmentPermissionBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val button: Button,
    @JvmField val imageView: ImageView,
    @JvmField val notificationView: View,
    @JvmField val statusView: View,
    @JvmField val layout: ConstraintLayout,
    @JvmField val progressBar: ProgressBar,
    @JvmField val permissionIcon: ImageView,
) {
    /** The grant button under the name the result handlers use. */
    val allowBtn: Button get() = button

    /**
     * The cast throws ClassCastException if the bound notification view is not an ImageView.
     */
    val notificationIcon: ImageView get() = notificationView as ImageView
}
