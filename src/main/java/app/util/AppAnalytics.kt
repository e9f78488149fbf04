/*
 * Holds the FirebaseAnalytics instance and two logging helpers that put every tag under a TRuntime
 * prefix. For example, the tag "Uploader" becomes "TRuntime.Uploader".
 */
package app.util

import android.util.Log

/** The app's analytics, and the logging of the event transport. */
object AppAnalytics {
    /** The app's FirebaseAnalytics, set once at start-up. */
    lateinit var firebaseAnalytics: com.google.firebase.analytics.FirebaseAnalytics

    @JvmStatic
    fun transportTag(tag: String): String = "TRuntime.$tag"

    @JvmStatic
    fun logDebug(tag: String, message: String, arg: Any?) {
        val logTag = transportTag(tag)
        // The isLoggable check comes first, so String.format is skipped entirely when debug
        // logging is off for the tag.
        if (Log.isLoggable(logTag, Log.DEBUG)) Log.d(logTag, String.format(message, arg))
    }

    @JvmStatic
    fun logError(tag: String, message: String, error: Throwable?) {
        val logTag = transportTag(tag)
        // The message is passed unformatted, and error may be null.
        if (Log.isLoggable(logTag, Log.ERROR)) Log.e(logTag, message, error)
    }
}
