/*
 * A single-method task whose runDeferred is called later by whatever runs it.
 */
package app.deferred

/** Work run later on the main thread (ActionRunnable kind 8). */
interface DeferredTask {
    fun runDeferred()
}
