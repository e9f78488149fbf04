/*
 * Represents a context with no elements: lookups return null, fold returns the initial value,
 * adding returns the other context, and removal returns itself.
 */
package coroutine.context

import java.io.Serializable

/**
 * An empty coroutine context.
 */
object EmptyContext : CoroutineContext, Serializable {
    override fun <E : ContextElement> get(key: ContextKey<E>): E? = null
    override fun <R : Any?> fold(initial: R, op: (R, ContextElement) -> R): R = initial
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: ContextKey<*>): CoroutineContext =this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
}
