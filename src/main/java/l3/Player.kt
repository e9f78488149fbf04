/*
 * Declares the player-side contracts that MultiActionTask drives. D_2 exposes mutable playback
 * fields and two operations: U sets the output surface and X applies a new playback info. G_2
 * carries the values of such an update. Playback info points to a timeline M0_2 and its periods
 * K0_2, and B0_2 delivers a typed payload to a target, then reports through b(processed).
 */
package l3

import android.view.Surface
import h4.x_2
import m3.f_2

// The player and its playback info (MultiActionTask).

/** The player's component listener: e is the player. */
interface A_2 {
    val e: D_2
}

/** The player (MultiActionTask kinds 10, 11, 13, 14, 17). */
interface D_2 {
    /**
     * Nullable, so readers must handle a size that has not been set.
     */
    var p0: x_2?
    val w: Events
    val C: f_2
    var R: Int
    var S: Int
    var T: Boolean
    var U: Int
    val r0: t0_2
    var s0: Int
    var t0: Long
    val z: List<Any?>
    val y: K0_2

    fun U(surface: Surface?)
    fun X(info: t0_2, reason: Int, discontinuityReason: Int, positionDiscontinuity: Boolean, changeReason: Int, positionUs: Long, oldMaskingIndex: Int, repeatCurrent: Boolean)

    interface Events {
        fun e(eventId: Int, event: Any?)
    }
}

/** A pending playback-info update (MultiActionTask kind 14). */
interface G_2 {
    val b: t0_2
    val c: Int
    val d: Boolean
    val e: Int
    val f: Boolean
    val g: Int
}

/** Playback info: a the timeline, b the period id, d the start and r the position. */
interface t0_2 {
    val a: M0_2
    val b: O3.y_2
    val d: Long
    val r: Long
}

/** A timeline: p() whether it is empty, g fills period for a uid. */
interface M0_2 {
    fun p(): Boolean
    fun g(uid: Any?, period: K0_2): Any?
}

/** A timeline made of several: r holds its parts. */
interface D0_2 : M0_2 {
    /**
     * The parts are typed Any?, so callers cast each entry before using it.
     */
    val r: Array<out Any?>
}

/** A period of a timeline: o is its offset in the window. */
interface K0_2 {
    val o: Long
}

/** A media source holder: b its timeline. */
interface C_2 {
    var b: M0_2?
}

/** A message to a player target (MultiActionTask kind 15). */
interface B0_2 {
    val a: Target
    val d: Int
    val e: Any?

    fun b(processed: Boolean)

    interface Target {
        fun d(messageType: Int, payload: Any?)
    }
}

/** The player's checked exception. */
class n_2(message: String? = null) : Exception(message)

/** A media format. */
interface M_2

/** The video size changed event. */
class z_2(val videoSize: x_2)
