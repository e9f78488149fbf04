package activity

import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.J_2

// Names of library internals that this package's copies use. The libraries keep them private;
// the public members named below do the same work.

/** The activity's fully-drawn state, from its public fullyDrawnReporter. */
val J_2.q: Lazy<DrawCompletionState> get() = lazyOf(DrawCompletionState(fullyDrawnReporter))

/**
 * The dispatcher's back-invoked dispatcher. It is private to the dispatcher, so it reads as null;
 * setting it goes through setOnBackInvokedDispatcher, which also updates the registration.
 */
var OnBackPressedDispatcher.e: OnBackInvokedDispatcher?
    get() = null
    set(value) {
        if (value != null) setOnBackInvokedDispatcher(value)
    }

/** Whether any enabled callback is added. */
val OnBackPressedDispatcher.g: Boolean get() = hasEnabledCallbacks()

/** Updates the back-invoked registration; setting e already did. */
@Suppress("UNUSED_PARAMETER")
fun OnBackPressedDispatcher.d(shouldBeRegistered: Boolean) {}
