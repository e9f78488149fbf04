/*
 * Acts as the store callback that folds the dropped-event rows of a cursor into a map of
 * per-source, per-reason totals, then hands every entry to the builder and returns new
 * ClientMetrics. The map is passed in, so totals already in it are added to and not replaced.
 */
package callback

import android.database.Cursor
import metrics.ClientMetrics
import metrics.DropReason
import metricsbuilder.ClientMetricsBuilder
import persistence.SqliteEventStore
import persistence.StoreFunction

/**
 * Reads the dropped-event rows (log_source, reason, events_dropped_count) into the builder and
 * returns the metrics it builds; kind is kept for the callers.
 */
class TaggedCallback(
    val storage: SqliteEventStore,
    val metricsBySource: MutableMap<Any?, Any?>,
    val builder: ClientMetricsBuilder,
    val kind: Int,
) : StoreFunction {
    override fun apply(value: Any?): Any? {
        val cursor = value as Cursor
        while (cursor.moveToNext()) {
            val source = cursor.getString(0)
            // A reason index outside the enum's range, negative or too large, is counted as
            // REASON_UNKNOWN.
            val reason = DropReason.entries.getOrElse(cursor.getInt(1)) { DropReason.REASON_UNKNOWN }
            @Suppress("UNCHECKED_CAST")
            val counts = metricsBySource.getOrPut(source) { LinkedHashMap<DropReason, Long>() } as MutableMap<DropReason, Long>
            // Rows repeating a source and reason are summed: counts of 3 and 5 give 8.
            counts[reason] = (counts[reason] ?: 0L) + cursor.getLong(2)
        }
        // All entries of the map go to the builder, including those that were present before this
        // cursor was read; the cursor is not closed here.
        builder.logSourceMetrics.addAll(metricsBySource.entries)
        return ClientMetrics(builder)
    }
}
