/*
 * A body with an untyped result; callers cast whatever execute() returns.
 */
package synchronization

/** Work run inside the store's lock or transaction. */
interface CriticalSection {
    fun execute(): Any?
}
