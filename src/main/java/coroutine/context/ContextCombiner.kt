/*
 * Supplies the two fold operations used by the context types: kind 0 adds one element to an
 * accumulated context, and kind 1 joins element texts with commas.
 */
package coroutine.context

internal class ContextCombiner<R>(val kind: Int) : (R, ContextElement) -> R {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(acc: R, element: ContextElement): R {
        when (kind) {
            0 -> {
                val context = acc as CoroutineContext
                // Removing the element's key first makes a newly added element replace an existing
                // one with the same key.
                val removed = context.minusKey(element.key)
                if (removed === EmptyContext) return element as R
                // The interceptor is always kept as the last element
                val interceptor = removed[InterceptorKey]
                return (if (interceptor == null) CombinedContext(removed, element) else {
                    val left = removed.minusKey(InterceptorKey)
                    if (left === EmptyContext) CombinedContext(element, interceptor)
                    else CombinedContext(CombinedContext(left, element), interceptor)
                }) as R
            }

            else -> {
                val text = acc as String
                return (if (text.isEmpty()) element.toString() else text + ", " + element) as R
            }
        }
    }

    companion object {
        val combineOp = ContextCombiner<CoroutineContext>(0)
        val toStringOp = ContextCombiner<String>(1)
    }
}
