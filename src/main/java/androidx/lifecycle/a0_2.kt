/*
 * A factory contract in which b builds an instance of the requested ViewModel class from creation
 * extras.
 */
package androidx.lifecycle

import viewmodel.MutableCreationExtras

/** Creates view models from creation extras (viewmodel.ViewModelFactory); b = create. */
interface a0_2 {
    fun <T : ViewModel> b(modelClass: Class<T>, extras: MutableCreationExtras): T
}
