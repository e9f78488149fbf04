/*
 * Reacts to lifecycle events in one of two ways, chosen by kind at construction. Kind 0 passes the
 * activity's back-invoked dispatcher to the back-pressed dispatcher on ON_CREATE. Any other kind
 * calls owner.b().b(target) when the observed lifecycle reaches ON_RESUME or ON_DESTROY, logging
 * each call when FragmentNavigator.n() is true. Every other event is ignored.
 */
package activity

import android.util.Log

import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import fragmentnavigation.FragmentNavigator

import navigation.BackStackEntry

/**
 * kind 0 needs owner to be OnBackPressedDispatcher and target FragmentActivity; any other kind needs
 * FragmentNavigator and BackStackEntry, or the casts throw ClassCastException.
 */
class FragmentLifecycleObserver(
    val kind: Int,
    val owner: Any,
    val target: Any
) : LifecycleEventObserver {

    override fun onStateChanged(
            source: LifecycleOwner,
            event: Lifecycle.Event
        ) {
            when (kind) {
                0 -> {
                    // These bare casts smart-cast owner and target to their types for the rest of
                    // this branch.
                    owner as OnBackPressedDispatcher
                    target as FragmentActivity
                    if (event == Lifecycle.Event.ON_CREATE) {
                        owner.setOnBackInvokedDispatcher(target.onBackInvokedDispatcher)
                    }
                }
                else -> {
                    owner as FragmentNavigator
                    target as BackStackEntry
                    // On resume the call is made only if target is still in owner.b().e.value, so
                    // an entry that is no longer there is left alone.
                    if (event == Lifecycle.Event.ON_RESUME &&
                        owner.b().e.value.contains(target)
                    ) {
                        if (FragmentNavigator.n()) {
                            Log.v(
                                "FragmentNavigator", "Marking transition complete for " +
                                        "entry $target due to fragment $source" +
                                        " view lifecycle reaching RESUMED"
                            )
                        }
                        owner.b().b(target)
                    }
                    // Destruction has no membership check, so the same call is made for target
                    // whether or not it is still listed.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        if (FragmentNavigator.n()) {
                            Log.v(
                                "FragmentNavigator", "Marking transition complete for " +
                                        "entry $target due to fragment $source" +
                                        " view lifecycle reaching DESTROYED"
                            )
                        }
                        owner.b().b(target)
                    }
                }
            }
        }
}
