/*
 * Declares one callback that receives a single result, which may be null.
 */
package app.subscriptions

/** Receives a result (ActionRunnable kind 27). */
interface ResultSink {
    fun deliver(result: Any?)
}
