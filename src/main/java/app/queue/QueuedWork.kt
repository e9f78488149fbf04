/*
 * Single-method contract: whoever holds the work decides when execute runs.
 */
package app.queue

/** Work queued to run later (ActionRunnable kind 23). */
interface QueuedWork {
    fun execute()
}
