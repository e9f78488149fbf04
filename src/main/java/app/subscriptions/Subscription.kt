/*
 * Pairs a subscription's owner, value and optional listener with a released flag; owners expose
 * their subscriptions as a mutable collection.
 */
package app.subscriptions

/** One subscription of an owner; released once (ActionRunnable kind 26). */
class Subscription(val owner: Owner, val value: Any?, val listener: Listener?) {
    var released = false

    interface Listener {
        fun onRelease(value: Any?)
    }

    interface Owner {
        val subscriptions: MutableCollection<Subscription>
    }
}
