/*
 * Gathers a backend name, priority and extras, any of which may be null, and passes them to a new
 * TransportContext on each build call.
 */
package contextbuilder

import priority.PriorityMapping
import transportcontext.TransportContext

/** Builds a TransportContext. */
class TransportContextBuilder {
    private var backendName: String? = null
    @JvmField
    var priority: PriorityMapping? = null
    @JvmField
    var extras: ByteArray? = null

    /**
     * Returns the same builder so calls chain. Priority and extras have no setters and are
     * assigned directly.
     */
    fun setBackendName(name: String?): TransportContextBuilder {
        backendName = name
        return this
    }

    fun build(): TransportContext = TransportContext(backendName, priority, extras)
}
