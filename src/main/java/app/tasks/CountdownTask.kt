/*
 * Holds a group's pending count, a lock object to guard it, a finished flag and a failure slot;
 * complete only marks the group finished, and subclasses may extend it.
 */
package app.tasks

/**
 * Counter of tasks still running (ActionRunnable kind 1): each finished task lowers pendingCount;
 * at zero the whole group completes.
 */
abstract class CountdownTask(@JvmField var pendingCount: Long) {
    @JvmField val lock = Any()
    @JvmField var finished = false
    @JvmField var failure: Exception? = null

    /** Called once, under lock, when the last task is done. */
    open fun complete() {
        finished = true
    }
}
