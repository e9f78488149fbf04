/*
 * Wraps a metrics builder and lists drop reasons. The event store saves DropReason by ordinal, so
 * reordering its constants changes the meaning of saved rows.
 */
package metrics

import metricsbuilder.ClientMetricsBuilder

/** Upload metrics of the transport client. */
class ClientMetrics(val builder: ClientMetricsBuilder) {
    companion object {
        @JvmField
        var initToken = 0
    }
}

/** Why events were dropped. */
enum class DropReason { REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, INVALID_PAYLOD, SERVER_ERROR }
