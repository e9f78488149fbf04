/*
 * Watches children added under the activity's decor view until a SplashScreenView appears. It then
 * asks that view's root for system window insets and unregisters itself from the decor view, so
 * later children no longer reach it.
 */
package app.splash

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.window.SplashScreenView
import com.brarofen.photo.calbriapps.MainActivity

class SplashHierarchyListener(
    private val splashController: SplashScreenController,
    private val activity: MainActivity
) : ViewGroup.OnHierarchyChangeListener {

    override fun onChildViewRemoved(parent: View?, child: View?) {}

    /**
     * Children of any other type are ignored, and the listener stays registered for the next
     * addition.
     */
    override fun onChildViewAdded(parent: View?, child: View?) {
        if (child is SplashScreenView) {
            val insets: WindowInsets = WindowInsets.Builder().build()

            val insetFrame = Rect(
                Int.MIN_VALUE,
                Int.MIN_VALUE,
                Int.MAX_VALUE,
                Int.MAX_VALUE
            )
            // An empty WindowInsets goes in, and insetFrame is the output rect that receives the
            // local insets the root view computes.
            val remainingInsets = child.rootView.computeSystemWindowInsets(insets, insetFrame)

            // The outcome of this check is not used any further
            if (remainingInsets === insets) {
                insetFrame.isEmpty
            }

            // Remove the hierarchy change listener once the splash screen view has been added
            val decorView = activity.window.decorView as ViewGroup
            // A ViewGroup holds only one hierarchy listener, so setting null removes this one.
            decorView.setOnHierarchyChangeListener(null)
        }
    }
}
