package app.recovery.lambdas

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.viewmodel.CreationExtras
import viewmodel.a_2

/** Reads the view model store or creation extras of a lazily created owner; [kind] selects which. */
class ViewModelOwnerLookup(
    private val viewModelLazy: Any,
    private val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            // Reading value forces the lazy owner to be created.
            1, 3, 5, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28 -> {
                val owner = (viewModelLazy as Lazy<*>).value as ViewModelStoreOwner
                val hasDefaultViewModelProviderFactory = if (owner is HasDefaultViewModelProviderFactory) {
                    owner
                    } else {
                    null
                }
                // Owners without a default factory get CreationExtras.Empty instead of null.
                return hasDefaultViewModelProviderFactory?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
            6 -> {
                // Kind 6 returns its argument as-is, without unwrapping the lazy.
                return viewModelLazy
            }
            else -> {
                return ((viewModelLazy as Lazy<*>).value as ViewModelStoreOwner).viewModelStore
            }
        }
    }
}
