/*
 * Declares DRM session references, their manager, and the dispatcher and listener for DRM events.
 * The manager keeps its references in the mutable collection n, and f takes a looper, a
 * dispatcher, a format and a release flag.
 */
package q3

import android.os.Looper
import l3.M_2

/** A DRM session reference (MultiActionTask's last kind): n is its manager. */
interface e_2 {
    val n: Manager
    val m: Boolean
    var l: Any?
    val e: Any?

    interface Manager {
        val p: Int
        val t: Looper?
        val n: MutableCollection<e_2>

        fun f(looper: Looper, eventDispatcher: Any?, format: M_2, shouldReleasePreacquired: Boolean): Any?
    }
}

/** A DRM event dispatcher: a the window index, b the period id (TaskRunnable's last kind). */
interface m_2 {
    val a: Int
    val b: O3.A_2?
}

/** A DRM event listener. */
interface n_2 {
    fun D(windowIndex: Int, periodId: O3.A_2?, state: Int)
}
