/*
 * Base for an element that is itself a one-element context: fold applies op once to it, while get
 * and minusKey are handed to AdConfig.
 */
package coroutine.context

import config.AdConfig

abstract class AbstractContextElement(
    override val key: ContextKey<*>
) : ContextElement {

    override fun <R : Any?> fold(initial: R, op: (R, ContextElement) -> R): R =
        op(initial, this)

    override fun <E : ContextElement> get(key: ContextKey<E>): E? =
        AdConfig.get(
            this,
            key
        )

    override fun minusKey(key: ContextKey<*>): CoroutineContext =
        AdConfig.minusKey(
            this,
            key
        )

    /**
     * Adding an empty context returns this unchanged; otherwise each of the other context's
     * elements is added in turn.
     */
    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyContext) this else context.fold<CoroutineContext>(this, ContextCombiner.combineOp)
}
