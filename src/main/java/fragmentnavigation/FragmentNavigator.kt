/*
 * Gives fragment navigation code a shared transition state through the abstract b(). Callers
 * collect State.e to watch pending entries and call State.b once an entry has settled.
 */
package fragmentnavigation

import android.util.Log
import kotlinx.coroutines.flow.StateFlow
import navigation.BackStackEntry

/**
 * A fragment navigator (FragmentLifecycleObserver): b() is its state, whose e holds the entries
 * still in transition and whose b(entry) marks an entry's transition complete.
 */
abstract class FragmentNavigator {
    abstract fun b(): State

    interface State {
        val e: StateFlow<Set<BackStackEntry>>
        fun b(entry: BackStackEntry)
    }

    companion object {
        /** Whether verbose logging is on for the fragment manager. */
        fun n(): Boolean = Log.isLoggable("FragmentManager", Log.VERBOSE)
    }
}
