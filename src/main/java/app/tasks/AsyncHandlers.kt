/*
 * Creates a Handler on the given looper through HandlerCompat.createAsync, so its messages are not
 * held back by sync barriers.
 */
package app.tasks

import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat

/** Handlers whose messages are not synchronized with vsync (MultiActionTask kind 0). */
object AsyncHandlers {
    fun createAsync(looper: Looper): Handler = HandlerCompat.createAsync(looper)
}
