/*
 * Runs a handed-off task inside the next draw pass of the activity's decor view. execute stores
 * the task and asks for a frame, onDraw runs and clears it, and run (posted from onDraw) removes
 * this draw listener once drawing is reported complete or the deadline passes.
 */
package activity

import app.dialogs.ActionRunnable

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver

import androidx.fragment.app.FragmentActivity

import java.util.concurrent.Executor

class DecorViewDrawExecutor(
    val activity: FragmentActivity
) : ViewTreeObserver.OnDrawListener, Runnable,
    Executor {

    // Past this time the draw listener is removed even if nothing was run
    val deadline = SystemClock.uptimeMillis() + 10000
    var pendingRunnable: Runnable? = null

    var drawPending : Boolean = false

    override fun execute(runnable: Runnable) {
        // This overwrites any task not yet run, so only the latest one reaches onDraw.
        pendingRunnable = runnable
        val decorView: View = activity.window.decorView
        if (drawPending) {
            // invalidate may only be called on the main thread, so other threads must use
            // postInvalidate.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate()
            } else {
                decorView.postInvalidate()
            }
        } else {
            decorView.postOnAnimation(ActionRunnable(this, 12))
        }
    }

    override fun onDraw() {
        val runnable = pendingRunnable
        if (runnable != null) {
            runnable.run()
            pendingRunnable = null
            if (activity.fullyDrawnReporter.isFullyDrawnReported) {
                drawPending = false
                // The removal is posted instead of done here because a ViewTreeObserver rejects
                // removing an OnDrawListener while it is dispatching onDraw.
                activity.window.decorView.post(this)
            }
        } else if (SystemClock.uptimeMillis() > deadline) {
            drawPending = false
            activity.window.decorView.post(this)
        }
    }

    override fun run() {
        activity.window.decorView.viewTreeObserver.removeOnDrawListener(this)
    }
}
