/*
 * Shared helpers and contracts: a_2 checks arguments and logs errors, D_2 reads the SDK level
 * once, and the interfaces describe callback and listener shapes.
 */
package g4

import android.os.Build
import android.util.Log

/** Checks and logging. */
object a_2 {
    /**
     * A false argument throws IllegalArgumentException with no message, and a true one returns
     * with no effect.
     */
    fun j(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }

    fun q(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }
}

/** a: the device's SDK level. */
object D_2 {
    @JvmField
    val a: Int = Build.VERSION.SDK_INT
}

/** A signal that something finished (b). */
interface c_2 {
    fun b()
}

/** A subscription source (MultiActionTask kind 9): c() gives the subscriber. */
interface t_2 {
    fun c(): Any?
}

/** One listener of a listener set: a is the listener, d whether it was released, c whether it has pending flags. */
interface l_2 {
    val a: Any?
    val b: Flags
    var c: Boolean
    val d: Boolean

    interface Flags {
        fun a(flag: Int)
    }
}

/** An event sent to each listener. */
interface j {
    fun invoke(listener: Any?)
}
