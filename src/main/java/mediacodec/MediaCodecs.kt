/*
 * Contracts for choosing a decoder, plus one fallback rule: CodecUtil maps a Dolby Vision sample
 * type to HEVC and every other type, including null, to null.
 */
package mediacodec

import playback.Format

/** A decoder and whether it supports a format. */
abstract class CodecInfo(@JvmField val mimeType: String) {
    abstract fun isFormatSupported(format: Format, isFormatFunctionalityCheck: Boolean): Boolean
}

/** Scores a decoder for a format; higher is better. */
interface CodecScoreProvider {
    fun getScore(codec: Any?): Int
}

object CodecUtil {
    /** Dolby Vision streams can also be played by their base layer's decoder. */
    @JvmStatic
    fun getAlternativeMimeType(format: Format): String? =
        if (format.sampleMimeType == "video/dolby-vision") "video/hevc" else null
}
