/*
 * Answers, under a lock, whether a work spec id is constrained by asking each controller for its
 * state, its constraint result and the ids it tracks. TAG labels its log lines.
 */
package workconstraints

import androidx.work.Logger
import constraints.ConstraintController

/** Tracks the constraint controllers of a set of work specs and reports to callback. */
class WorkConstraintsTracker(
    @JvmField var callback: WorkConstraintsCallback?,
    private val controllers: List<ConstraintController>,
) {
    @JvmField
    val lock = Any()

    /** True when no controller still blocks workSpecId. */
    fun isConstrained(workSpecId: String): Boolean = synchronized(lock) {
        // Returns true unless some controller has a non-null state, reports that state as met and
        // lists the id; with no controllers the result is true.
        controllers.none { it.state != null && it.areConstraintsMet(it.state) && it.workSpecIds.contains(workSpecId) }
    }

    companion object {
        @JvmField
        val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")
    }
}
