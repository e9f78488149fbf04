/*
 * Drives the launch splash of a MainActivity in two steps: install runs setUp, which switches the
 * activity to the theme named by postSplashScreenTheme, and setKeepCondition runs attach, which
 * stores the callback and hooks a PreDrawListener onto the content view. Both steps are open, so
 * subclasses can replace them while the public entry points stay the same.
 */
package app.splashcore

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import app.dispatch.MultiTypeCallback
import app.splash.PreDrawListener
import com.brarofen.photo.calbriapps.MainActivity

/**
 * The launch splash of an activity (core-splashscreen's SplashScreen.Impl): install() switches to
 * the post-splash theme, setKeepCondition() holds the first frame while the condition says keep.
 */
open class SplashControllerBase(val activity: MainActivity) {
    lateinit var callback: MultiTypeCallback

    fun install() = setUp()

    fun setKeepCondition(callback: MultiTypeCallback) = attach(callback)

    open fun setUp() {
        applyTheme(activity.theme, TypedValue())
    }

    open fun attach(callback: MultiTypeCallback) {
        // The callback is assigned before the listener is registered; reading the lateinit field
        // before setKeepCondition has run throws UninitializedPropertyAccessException.
        this.callback = callback
        val content = activity.findViewById<View>(android.R.id.content)
        content.viewTreeObserver.addOnPreDrawListener(PreDrawListener(this, content))
    }

    /** Applies the theme named by postSplashScreenTheme, if the current theme sets one. */
    fun applyTheme(theme: Resources.Theme, typedValue: TypedValue) {
        if (theme.resolveAttribute(androidx.core.splashscreen.R.attr.postSplashScreenTheme, typedValue, true)) {
            // resourceId is 0 when the attribute resolves to no resource reference, and then the
            // current theme stays unchanged.
            if (typedValue.resourceId != 0) activity.setTheme(typedValue.resourceId)
        }
    }
}
