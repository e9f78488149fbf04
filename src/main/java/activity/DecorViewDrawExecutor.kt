package activity

import app.dialogs.ActionRunnable

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver

import androidx.fragment.app.J_2

import java.util.concurrent.Executor

class DecorViewDrawExecutor(
    val fragment: J_2
) : ViewTreeObserver.OnDrawListener, Runnable,
    Executor {

    // Past this time the draw listener is removed even if nothing was run
    val deadline = SystemClock.uptimeMillis() + 10000
    var pendingRunnable: Runnable? = null

    var drawPending : Boolean = false

    /**
     * Only the latest runnable is kept; a second call before a draw replaces the first.
     */
    override fun execute(runnable: Runnable) {
        pendingRunnable = runnable
        val decorView: View = fragment.window.decorView
        if (drawPending) {
            // invalidate() works only on the main thread; other threads must use postInvalidate().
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
            val state = fragment.q.value as DrawCompletionState
            val fullyDrawn = synchronized(state.lock) {
                state.fullyDrawn
            }
            if (fullyDrawn) {
                drawPending = false
                // Removal is posted because removing an OnDrawListener from inside onDraw throws
                // IllegalStateException.
                fragment.window.decorView.post(this)
            }
        } else if (SystemClock.uptimeMillis() > deadline) {
            drawPending = false
            fragment.window.decorView.post(this)
        }
    }

    override fun run() {
        fragment.window.decorView.viewTreeObserver.removeOnDrawListener(this)
    }
}
