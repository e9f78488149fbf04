/*
 * A mutable holder whose fields start empty: a null window and null global metrics, an empty list
 * and a blank namespace.
 */
package metricsbuilder

/** Collects the parts of the client metrics. */
class ClientMetricsBuilder {
    @JvmField
    var window: Any? = null
    @JvmField
    var logSourceMetrics: ArrayList<Any?> = ArrayList()
    @JvmField
    var globalMetrics: Any? = null
    @JvmField
    var appNamespace = ""
}
