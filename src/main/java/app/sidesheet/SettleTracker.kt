/*
 * Holds a behavior, the state to settle toward and a posted flag.
 */
package app.sidesheet

/**
 * Stand-in for the side sheet's settle tracker that ActionRunnable kind 2 runs: the behavior it
 * settles, the state it settles toward, and whether its runnable is posted. No app code posts it.
 */
class SettleTracker(@JvmField val behavior: Any, @JvmField var targetState: Int) {
    @JvmField var posted = false

    /** Keeps settling toward state. */
    fun settleTo(state: Int) {
        // Only records the target state, without posting or settling anything.
        targetState = state
    }
}
