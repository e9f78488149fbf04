/*
 * Declares three media-period interfaces with no behaviour of their own, so every property and
 * callback gets its meaning from the implementers and from the task classes that read and write
 * them.
 */
package O3

import r3.t_2

// Media source pieces of the player (MultiActionTask, TaskRunnable).

/** A progressive media period (MultiActionTask kind 2): I is its seek map, J its duration. */
interface S_2 {
    var B: Any?
    var I: t_2?
    var J: Long
    var K: Boolean
    var L: Int
    val P: Boolean
    val F: Boolean
    val q_2: Listener

    fun r()

    interface Listener {
        fun v(durationUs: Long, isSeekable: Boolean, isLive: Boolean)
    }
}

/** Identifies a media period. */
interface A_2

/** A period id: a is its uid, a() whether it is an ad. */
interface y_2 {
    val a: Any?
    fun a(): Boolean
}
