/*
 * Installs splash-screen hooks on a MainActivity through SplashControllerBase. setUp applies the
 * activity theme and registers SplashHierarchyListener on the decor view. attach stores the
 * callback and keeps exactly one PreDrawListener on the content view's tree observer.
 */
package app.splash

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import app.dispatch.MultiTypeCallback
import app.splashcore.SplashControllerBase
import com.brarofen.photo.calbriapps.MainActivity

class SplashScreenController(activity: MainActivity) :
    SplashControllerBase(activity) {

    /**
     * Created once per controller; it unregisters itself after the splash view is added.
     */
    private val hierarchyListener = SplashHierarchyListener(this, activity)

    private var preDrawListener: PreDrawListener? = null

    override fun attach(callback: MultiTypeCallback) {

        this.callback = callback

        val content = activity.findViewById<View>(android.R.id.content)
        val observer = content.viewTreeObserver

        // Removing the earlier listener means repeated attach calls leave only one registered. A
        // dead ViewTreeObserver throws when used, so removal is skipped once it is no longer
        // alive.
        preDrawListener?.let {
            if (observer.isAlive) {
                observer.removeOnPreDrawListener(it)
            }
        }

        val listener = PreDrawListener(this, content)
        preDrawListener = listener

        observer.addOnPreDrawListener(listener)
    }

    override fun setUp() {

        val theme = activity.theme

        applyTheme(theme, TypedValue())

        val decorView = activity.window.decorView as ViewGroup

        decorView.setOnHierarchyChangeListener(hierarchyListener)
    }

}
