/*
 * A listener event contract and a warning logger that passes tag and message straight to Log.w.
 */
package mediautil

import android.util.Log

/** An event sent to one listener. */
interface ListenerEvent {
    fun invoke(listener: Any?)
}

object MediaLog {
    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}
