/*
 * Delays every frame of the view until the splash keep condition clears, and then removes itself.
 */
package app.splash

import android.view.View
import android.view.ViewTreeObserver
import app.splashcore.SplashControllerBase

/** Holds drawing of [view] while the splash keep condition holds, then removes itself. */
class PreDrawListener(
    private val controller: SplashControllerBase,
    private val view: View
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Returning false cancels this draw, and the listener is asked again on the next frame.
        if (controller.callback.shouldKeepOnScreen()) return false
        // Removed before the draw is allowed, so the check stops.
        view.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
