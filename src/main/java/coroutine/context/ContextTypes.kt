/*
 * The aliases give the standard coroutine context, element and key types local names. They are the
 * same types, so values pass between both sets of names unchanged.
 */
package coroutine.context

import kotlin.coroutines.ContinuationInterceptor

// The copies in this package build on the standard library's coroutine context types.
typealias CoroutineContext = kotlin.coroutines.CoroutineContext
typealias ContextElement = kotlin.coroutines.CoroutineContext.Element
typealias ContextKey<E> = kotlin.coroutines.CoroutineContext.Key<E>

/** Key of the continuation interceptor, which a combined context keeps last. */
val InterceptorKey = ContinuationInterceptor.Key
