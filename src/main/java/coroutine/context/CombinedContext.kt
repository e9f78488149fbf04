/*
 * Stores a context as a chain of nodes, each holding an older left context and one newer element.
 * Lookups walk from the newest element toward the left, and fold visits elements from oldest to
 * newest. Removal rebuilds only the nodes above the removed element.
 */
package coroutine.context

import java.io.Serializable

/**
 * Context made of a left-hand context and one element appended to it.
 */
internal class CombinedContext constructor(
    @JvmField val left: CoroutineContext,
    @JvmField val element: ContextElement,
) : CoroutineContext, Serializable {


    /**
     * Summing both sides gives the sum of all element hashes, which does not depend on order, just
     * as equals does not.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false

        // Two elements in this node plus one for each nested left node
        fun CombinedContext.foldedContextSize(): Int {
            // Starts at 2 for this node's element plus the single element at the end of the chain;
            // for ((a, b), c) the loop adds one and returns 3.
            var size = 2
            var cur = this
            while (true) {
                cur = cur.left as? CombinedContext ?: return size
                size++
            }
        }

        val size = other.foldedContextSize()
        if (this.foldedContextSize() != size) return false
        var cur = this
        while (true) {
            val element = cur.element
            // With equal sizes, finding every element of this in other by key means both hold the
            // same elements in any order.
            if (other[element.key] != element) return false
            val next = cur.left
            if (next !is CombinedContext) return other[(next as ContextElement).key] == next
            cur = next
        }
    }

    override fun <R : Any?> fold(initial: R, op: (R, ContextElement)-> R): R =
        op(left.fold(initial, op), element)


    override fun <E : ContextElement> get(key: ContextKey<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur= next
            } else {
                return next[key]
            }
        }
    }

    override fun minusKey(key: ContextKey<*>): CoroutineContext {
        element[key]?.let { return left}
        val newLeft = left.minusKey(key)
        return when {
            // Returning the same instance when nothing was removed lets the caller detect no
            // change by identity, as this very check does one level up.
            newLeft === left -> this
            newLeft === EmptyContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyContext) this else context.fold<CoroutineContext>(this, ContextCombiner.combineOp)

    override fun toString(): String = "[" + (fold("", ContextCombiner.toStringOp))+"]"
}
