/*
 * Maps a byte to two lowercase hex digits, so negative bytes read as unsigned.
 */
package app.media

object HexByteFormatter {
    val HEX_FORMATTER: (Byte) -> String = { b -> String.format("%02x", b) }
}
