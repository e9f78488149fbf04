/*
 * Writes debug messages through one shared instance reached via get(), and adds a companion helper
 * that shapes log tags.
 */
package androidx.work

import android.util.Log

/** Debug logging of the work constraint controllers; b logs at debug level. */
open class Logger {
    fun b(tag: String, message: String, vararg throwables: Throwable) {
        // Only the first throwable reaches Log.d, so any further throwables are dropped; with
        // none, null is passed.
        Log.d(tag, message, throwables.firstOrNull())
    }

    companion object {
        private val instance = Logger()

        @JvmStatic
        fun get(): Logger = instance

        /** Log tags are prefixed with "WM-" and cut to the 23 characters Log allows. */
        @JvmStatic
        fun tagWithPrefix(tag: String): String = ("WM-$tag").take(23)
    }
}
