package app.metadata

import android.graphics.Typeface
import java.nio.ByteBuffer

/** The emoji font and its metadata buffer (ActionRunnable kind 19). */
class EmojiMetadata(val typeface: Typeface, val metadata: ByteBuffer)
