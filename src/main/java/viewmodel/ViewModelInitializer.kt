/*
 * Holds the class that ViewModelFactory matches requested view models against.
 */
package viewmodel

import kotlin.reflect.KClass

class ViewModelInitializer(
    val viewModelClass: KClass<*>,
)
