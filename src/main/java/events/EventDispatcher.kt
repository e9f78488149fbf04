/*
 * Only create, pause and stop receive the owner; start and destroy take no argument.
 */
package events

/** Receives the lifecycle events an EventAction routes to it. */
interface EventDispatcher {
    fun onCreate(owner: EventOwner)
    fun onPause(owner: EventOwner)
    fun onStop(owner: EventOwner)
    fun onStart()
    fun onDestroy()
}
