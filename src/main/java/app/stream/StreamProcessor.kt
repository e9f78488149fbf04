/*
 * Discards everything left in a byte-array stream, then closes it even if skipping throws.
 */
package app.stream

import java.io.ByteArrayInputStream

/** Consumes a buffered stream on a background thread (ActionRunnable kind 22). */
object StreamProcessor {
    fun process(stream: ByteArrayInputStream) {
        stream.use { it.skip(it.available().toLong()) }
    }
}
