/*
 * A coroutine scope that works with use blocks: closing it cancels the context it was built with.
 */
package app.scope

import coroutine.context.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CancellableScope(override val coroutineContext: CoroutineContext) :
    CoroutineScope, AutoCloseable {

    override fun close() {
        coroutineContext.cancel()
    }
}
