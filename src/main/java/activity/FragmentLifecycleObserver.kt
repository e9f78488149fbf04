package activity

import android.util.Log

import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.J_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import fragmentnavigation.FragmentNavigator

import navigation.BackStackEntry

/**
 * kind 0 needs owner to be OnBackPressedDispatcher and fragment J_2; any other kind needs
 * FragmentNavigator and BackStackEntry, or the casts throw ClassCastException.
 */
class FragmentLifecycleObserver(
    val kind: Int,
    val owner: Any,
    val fragment: Any
) : LifecycleEventObserver {

    override fun onStateChanged(
            source: LifecycleOwner,
            event: Lifecycle.Event
        ) {
            when (kind) {
                0 -> {
                    owner as OnBackPressedDispatcher
                    fragment as J_2
                    if (event == Lifecycle.Event.ON_CREATE) {
                        val dispatcher = BackInvokedDispatcherAccess.instance.dispatcherFor(fragment)
                        owner.e = dispatcher
                        owner.d(owner.g)
                    }
                }
                else -> {
                    owner as FragmentNavigator
                    fragment as BackStackEntry
                    // On resume, only an entry still in owner.b().e.value is marked complete.
                    if (event == Lifecycle.Event.ON_RESUME &&
                        owner.b().e.value.contains(fragment)
                    ) {
                        if (FragmentNavigator.n()) {
                            Log.v(
                                "FragmentNavigator", "Marking transition complete for " +
                                        "entry $fragment due to fragment $source" +
                                        " view lifecycle reaching RESUMED"
                            )
                        }
                        owner.b().b(fragment)
                    }
                    // On destroy, the entry is marked complete whether or not it is still listed.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        if (FragmentNavigator.n()) {
                            Log.v(
                                "FragmentNavigator", "Marking transition complete for " +
                                        "entry $fragment due to fragment $source" +
                                        " view lifecycle reaching DESTROYED"
                            )
                        }
                        owner.b().b(fragment)
                    }
                }
            }
        }
}
