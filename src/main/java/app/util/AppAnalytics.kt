package com.bumptech.glide

import android.util.Log

/** Logging of the event transport: o makes the tag, h logs debug with an argument, j logs an error. */
object d_2 {
    /** The app's FirebaseAnalytics, set once at start-up. */
    lateinit var b: com.google.firebase.analytics.FirebaseAnalytics

    @JvmStatic
    fun o(tag: String): String = "TRuntime.$tag"

    @JvmStatic
    fun h(tag: String, message: String, arg: Any?) {
        val logTag = o(tag)
        if (Log.isLoggable(logTag, Log.DEBUG)) Log.d(logTag, String.format(message, arg))
    }

    @JvmStatic
    fun j(tag: String, message: String, error: Throwable?) {
        val logTag = o(tag)
        if (Log.isLoggable(logTag, Log.ERROR)) Log.e(logTag, message, error)
    }
}
