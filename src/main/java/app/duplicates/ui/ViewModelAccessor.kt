/*
 * A Function0 that resolves a lazily held owner as a ViewModelStoreOwner and returns either its
 * default view-model creation extras or its ViewModelStore, chosen by mode. Modes 0 through 21
 * alternate between these two results, and every mode outside that range, negatives included,
 * returns creation extras. Reading owner.value forces the Lazy, so the owner is produced on the
 * first call if it did not exist yet. A value that is not a ViewModelStoreOwner makes the cast
 * throw ClassCastException.
 */
package app.duplicates.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

// even modes give the owner's default creation extras, odd modes its view model store
class ViewModelAccessor(private val owner: Lazy<*>, private val mode: Int) : Function0<Any> {
    /**
     * Each call reads owner.value again. After the first access the Lazy hands back the same
     * instance, so repeated calls resolve against the same owner.
     */
    override fun invoke(): Any =
        when (mode) {
            0 -> {
                // The cast comes before the type test, so an owner that is not a
                // ViewModelStoreOwner fails here even though only extras are wanted.
                val storeOwner = owner.value as ViewModelStoreOwner

                // Owners without a default factory get CreationExtras.Empty, so extras are never
                // null here.
                if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            // Odd modes return the owner's store object as it is.
            1 -> (owner.value as ViewModelStoreOwner).viewModelStore

            // Mode 2 example: an owner that implements HasDefaultViewModelProviderFactory yields
            // its defaultViewModelCreationExtras, while a plain ViewModelStoreOwner yields
            // CreationExtras.Empty.
            2 -> {
                val storeOwner = owner.value as ViewModelStoreOwner

                if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            // Mode 3 gives the same result as mode 1.
            3 -> (owner.value as ViewModelStoreOwner).viewModelStore

            4 -> {
                val storeOwner = owner.value as ViewModelStoreOwner

                if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            5 -> (owner.value as ViewModelStoreOwner).viewModelStore

            6 -> {
                val storeOwner = owner.value as ViewModelStoreOwner

                if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            7 -> (owner.value as ViewModelStoreOwner).viewModelStore

            8 -> {
                val storeOwner = owner.value as ViewModelStoreOwner

                if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            9 -> (owner.value as ViewModelStoreOwner).viewModelStore

            10 -> {
                val storeOwner = owner.value as ViewModelStoreOwner

                if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            11 -> (owner.value as ViewModelStoreOwner).viewModelStore

            12 -> {
                val storeOwner = owner.value as ViewModelStoreOwner

                if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            13 -> (owner.value as ViewModelStoreOwner).viewModelStore

            14 -> {
                val storeOwner = owner.value as ViewModelStoreOwner

                if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            // Mode 15 example: the call returns owner.viewModelStore, the same as every other odd
            // mode from 1 to 13.
            15 -> (owner.value as ViewModelStoreOwner).viewModelStore

            16 -> {
                val storeOwner = owner.value as ViewModelStoreOwner

                if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            17 -> (owner.value as ViewModelStoreOwner).viewModelStore

            18 -> {
                val storeOwner = owner.value as ViewModelStoreOwner

                if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            19 -> (owner.value as ViewModelStoreOwner).viewModelStore

            20 -> {
                val storeOwner = owner.value as ViewModelStoreOwner

                if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            // 21 is the last mode that returns the store; 23 and above go to the else branch and
            // get extras instead.
            21 -> (owner.value as ViewModelStoreOwner).viewModelStore

            else -> {
                // Any unlisted mode, such as 22, 23 or -1, lands here.
                val storeOwner = owner.value as ViewModelStoreOwner

                if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty

            }
        }
}
