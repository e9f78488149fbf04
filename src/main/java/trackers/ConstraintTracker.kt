/*
 * Keeps a set of ConstraintController listeners and one state value, guarded by lock; subclasses
 * supply the initial value and the start and stop hooks.
 */
package trackers

import androidx.work.Logger
import constraints.ConstraintController

/**
 * Reads one device state (battery, storage, network) and keeps it in state while at least one
 * controller listens.
 */
abstract class ConstraintTracker {
    @JvmField
    val lock = Any()
    @JvmField
    val listeners: MutableSet<ConstraintController> = LinkedHashSet()
    @JvmField
    var state: Any? = null

    abstract fun getInitialState(): Any?
    abstract fun startTracking()
    abstract fun stopTracking()

    /** The last listener to leave stops the tracking. */
    fun remove(controller: ConstraintController) {
        synchronized(lock) {
            // An unknown or already removed controller makes remove return false, so stopTracking
            // runs only on the removal that empties the set.
            if (listeners.remove(controller) && listeners.isEmpty()) {
                stopTracking()
            }
        }
    }

    companion object {
        @JvmField
        val TAG: String = Logger.tagWithPrefix("ConstraintTracker")
    }
}
