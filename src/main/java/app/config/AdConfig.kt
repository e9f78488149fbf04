/*
 * Memory-maps a font file by content Uri; mapFile passes no cancellation signal and may return
 * null, so callers must handle a missing buffer.
 */
package app.config

import android.content.Context
import android.net.Uri
import androidx.core.graphics.TypefaceCompatUtil
import java.nio.ByteBuffer

/** File helpers of the emoji font loader (ActionRunnable kind 19). */
object AdConfig {
    fun mapFile(context: Context, uri: Uri): ByteBuffer? = TypefaceCompatUtil.mmap(context, null, uri)

    /** The metadata stays in the mapped buffer; it is read from there when needed. */
    fun readMetadata(buffer: ByteBuffer): ByteBuffer = buffer
}
