/*
 * A global creator that can be reassigned. Until it is replaced, it returns null for any extras.
 */
package creators

import viewmodel.MutableCreationExtras

/** The creator ViewModelFactory uses for a class it has an initializer for; null means none. */
object ViewModelCreators {
    var createViewModel: (MutableCreationExtras) -> Any? = { null }
}
