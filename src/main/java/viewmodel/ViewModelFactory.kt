/*
 * Builds view models on request. A class is accepted only when one of the initializers passed at
 * construction names it. Otherwise an IllegalArgumentException that carries the class name is
 * thrown.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.a0_2
import creators.ViewModelCreators
import reflection.ViewModelFactoryUtils

class ViewModelFactory(vararg val initializers: ViewModelInitializer) : a0_2 {

    override fun <T : ViewModel> b(modelClass: Class<T>, extras: MutableCreationExtras): T {
        val kotlinClass = modelClass.kotlin
        // Classes are compared as KClass. If several initializers match, the first one wins.
        // Searching a copy leaves the initializers array untouched.
        val initializer = initializers.copyOf().firstOrNull { it.viewModelClass == kotlinClass }

        // Any matching initializer is served by the same shared creator
        @Suppress("UNCHECKED_CAST")
        val instance = initializer?.let { ViewModelCreators.createViewModel.invoke(extras) } as T?

        return instance ?: throw IllegalArgumentException("No initializer set for given class ${ViewModelFactoryUtils.className(kotlinClass)}")
    }
}
