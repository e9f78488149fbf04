/*
 * Each implementation chooses which dispatcher callback receives the owner.
 */
package events

/** Routes one lifecycle event to a dispatcher. */
interface EventAction {
    fun onDispatch(dispatcher: EventDispatcher, owner: EventOwner)
}
