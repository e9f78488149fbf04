package coroutine.context

abstract class AbstractContextKey<B : ContextElement, E : B> constructor(
    baseKey: ContextKey<B>,
    private val safeCast: (ContextElement) -> E?
) : ContextKey<E> {

    // Nested keys all point at the key at the top of the chain
    private val topmostKey: ContextKey<*> = if (baseKey is AbstractContextKey<*, *>) baseKey.topmostKey else baseKey
    /**
     * A key matches itself or the topmost key of its chain, so a lookup by a base key also
     * matches.
     */
    internal fun isSubKey(key: ContextKey<*>): Boolean = key === this || topmostKey === key
    internal fun tryCast(element: ContextElement): E? = safeCast(element)
}
