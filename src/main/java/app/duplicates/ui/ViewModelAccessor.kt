package app.duplicates.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

// even modes give the owner's default creation extras, odd modes its view model store
class ViewModelAccessor(private val owner: Lazy<*>, private val mode: Int) : Function0<Any> {
    /**
     * Every mode resolves the lazy owner first, so the first call runs its initializer. An owner
     * that is not a ViewModelStoreOwner makes the cast throw ClassCastException.
     */
    override fun invoke(): Any =
        when (mode) {
            0 -> {
                val value = owner.value as ViewModelStoreOwner

                // Owners without a default factory get CreationExtras.Empty, so extras are never
                // null here.
                if (value is HasDefaultViewModelProviderFactory) value.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            // This is the owner's own store, so view models created from it live as long as that
            // owner.
            1 -> (owner.value as ViewModelStoreOwner).viewModelStore

            2 -> {
                val value2 = owner.value as ViewModelStoreOwner

                if (value2 is HasDefaultViewModelProviderFactory) value2.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            3 -> (owner.value as ViewModelStoreOwner).viewModelStore

            4 -> {
                val value3 = owner.value as ViewModelStoreOwner

                if (value3 is HasDefaultViewModelProviderFactory) value3.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            5 -> (owner.value as ViewModelStoreOwner).viewModelStore

            6 -> {
                val value4 = owner.value as ViewModelStoreOwner

                if (value4 is HasDefaultViewModelProviderFactory) value4.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            7 -> (owner.value as ViewModelStoreOwner).viewModelStore

            8 -> {
                val value5 = owner.value as ViewModelStoreOwner

                if (value5 is HasDefaultViewModelProviderFactory) value5.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            9 -> (owner.value as ViewModelStoreOwner).viewModelStore

            10 -> {
                val value6 = owner.value as ViewModelStoreOwner

                if (value6 is HasDefaultViewModelProviderFactory) value6.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            11 -> (owner.value as ViewModelStoreOwner).viewModelStore

            12 -> {
                val value7 = owner.value as ViewModelStoreOwner

                if (value7 is HasDefaultViewModelProviderFactory) value7.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            13 -> (owner.value as ViewModelStoreOwner).viewModelStore

            14 -> {
                val value8 = owner.value as ViewModelStoreOwner

                if (value8 is HasDefaultViewModelProviderFactory) value8.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            15 -> (owner.value as ViewModelStoreOwner).viewModelStore

            16 -> {
                val value9 = owner.value as ViewModelStoreOwner

                if (value9 is HasDefaultViewModelProviderFactory) value9.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            17 -> (owner.value as ViewModelStoreOwner).viewModelStore

            18 -> {
                val value10 = owner.value as ViewModelStoreOwner

                if (value10 is HasDefaultViewModelProviderFactory) value10.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            19 -> (owner.value as ViewModelStoreOwner).viewModelStore

            20 -> {
                val value11 = owner.value as ViewModelStoreOwner

                if (value11 is HasDefaultViewModelProviderFactory) value11.defaultViewModelCreationExtras else CreationExtras.Empty

            }

            21 -> (owner.value as ViewModelStoreOwner).viewModelStore

            else -> {
                val value12 = owner.value as ViewModelStoreOwner

                if (value12 is HasDefaultViewModelProviderFactory) value12.defaultViewModelCreationExtras else CreationExtras.Empty

            }
        }
}
