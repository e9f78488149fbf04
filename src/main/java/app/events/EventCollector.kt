/*
 * Declares only signatures: a collector exposes its listener set, the current event time, and a
 * way to send a numbered event.
 */
package app.events

/** Collects player events and sends them to its listeners (ActionRunnable kind 25). */
interface EventCollector {
    val listeners: Listeners

    fun currentEventTime(): Any?
    fun sendEvent(eventTime: Any?, eventId: Int, event: ListenerEvent)

    interface Listeners {
        fun release()
    }
}
