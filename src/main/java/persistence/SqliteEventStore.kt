/*
 * Keeps event bookkeeping in SQLite through the given open helper, with the clock and age limit
 * supplied by the caller. Dropped-event counts are kept as one row per log source and reason, with
 * the reason stored as its DropReason ordinal.
 */
package persistence

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import metrics.DropReason

/** Runs on a cursor and gives a result. */
interface StoreFunction {
    fun apply(value: Any?): Any?
}

/** The event store: events older than config.maxEventAgeMs by clock are cleaned up. */
class SqliteEventStore(
    private val helper: SQLiteOpenHelper,
    @JvmField val clock: Clock,
    @JvmField val config: Config,
) {
    interface Clock {
        fun getTime(): Long
    }

    class Config(@JvmField val maxEventAgeMs: Long)

    /**
     * writableDatabase may open or create the database, so the first call can be slow or throw.
     */
    fun getDatabase(): SQLiteDatabase = helper.writableDatabase

    /** Adds count to the dropped events of transportName for reason. */
    fun recordDroppedEvent(count: Int, reason: DropReason, transportName: String?) {
        // Inserts a row with count 0, which is skipped on a constraint conflict, so the UPDATE
        // below has a row to add to.
        getDatabase().execSQL(
            "INSERT OR IGNORE INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, 0)",
            arrayOf(transportName, reason.ordinal)
        )
        // Adds to the existing total; for example, a stored 3 plus a count of 2 becomes 5.
        getDatabase().execSQL(
            "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
            arrayOf(count, transportName, reason.ordinal)
        )
    }

    /**
     * cursor.use closes the cursor even when function throws.
     */
    companion object {
        /** Applies function to cursor and closes the cursor. */
        @JvmStatic
        fun tryWithCursor(cursor: Cursor, function: StoreFunction): Any? = cursor.use { function.apply(it) }
    }
}
