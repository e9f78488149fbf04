/*
 * Empty is a single object, so every user of it shares one map.
 */
package viewmodel

/** Extra values handed to a view model factory, by key. */
abstract class CreationExtras {
    val extras: MutableMap<Any, Any?> = mutableMapOf()

    /** No extras. */
    object Empty : CreationExtras()
}
