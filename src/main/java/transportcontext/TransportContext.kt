/*
 * Carries a nullable backend name, priority mapping and extras bytes; builder() returns a new
 * TransportContextBuilder on every call.
 */
package transportcontext

import contextbuilder.TransportContextBuilder
import priority.PriorityMapping

/** Where events go: the backend, their priority and extras. */
class TransportContext(val backendName: String?, val priority: PriorityMapping?, val extras: ByteArray?) {
    companion object {
        @JvmStatic
        fun builder(): TransportContextBuilder = TransportContextBuilder()
    }
}
