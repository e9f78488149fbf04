/*
 * Declares the analytics collector calls and two event payloads: c_2 pairs an event time with
 * decoder counters, and b_2 holds only a kind number.
 */
package m3

import p3.e_2

/** The analytics collector: L gives an event time, P sends an event, D a load event. */
interface f_2 {
    val n: Holder

    fun L(periodId: O3.A_2?): Any?
    fun P(eventTime: Any?, eventId: Int, event: Any?)
    fun D(windowIndex: Int, periodId: O3.A_2, eventId: Int)

    interface Holder {
        val e: Any?
    }
}

/** The decoder-enabled event. */
class c_2(val eventTime: Any?, val counters: e_2)

/** An event with only its kind. */
class b_2(val kind: Int)
