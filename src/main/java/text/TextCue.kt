/*
 * Holds one cue's text or bitmap and its styling as immutable values, with short bundle keys
 * naming where each field is stored.
 */
package text

import android.graphics.Bitmap
import android.text.Layout
import player.BundleStorable

/** A text or bitmap cue with its layout values. */
class TextCue(
    val text: CharSequence?,
    val textAlignment: Layout.Alignment?,
    val multilineAlignment: Layout.Alignment?,
    val bitmap: Bitmap?,
    val textSize: Float,
    val textSizeUnit: Int,
    val textColor: Int,
    val textColorIndex: Float,
    val textAlpha: Int,
    val textAlphaUnit: Int,
    val textAlphaIndex: Float,
    val rotation: Float,
    val strokeWidth: Float,
    val backgroundColor: Boolean,
    val style: Int,
    val lineSpacing: Int,
    val skewX: Float,
) : BundleStorable {
    /**
     * Keys run from 0 to 9 and then from a to g, one per stored field; changing a key breaks
     * reading bundles written with the old one.
     */
    companion object {
        const val KEY_TEXT = "0"
        const val KEY_TEXT_ALIGNMENT = "1"
        const val KEY_MULTILINE_ALIGNMENT = "2"
        const val KEY_BITMAP = "3"
        const val KEY_TEXT_SIZE = "4"
        const val KEY_TEXT_SIZE_UNIT = "5"
        const val KEY_TEXT_COLOR = "6"
        const val KEY_TEXT_COLOR_INDEX = "7"
        const val KEY_TEXT_ALPHA = "8"
        const val KEY_TEXT_ALPHA_INDEX = "9"
        /**
         * In the key order the alpha unit comes after the alpha index, although the constructor
         * takes the unit before the index.
         */
        const val KEY_TEXT_ALPHA_UNIT = "a"
        const val KEY_TEXT_ROTATION = "b"
        const val KEY_TEXT_STROKE_WIDTH = "c"
        const val KEY_TEXT_STYLE = "d"
        const val KEY_TEXT_BACKGROUND_COLOR = "e"
        const val KEY_TEXT_LINE_SPACING = "f"
        const val KEY_TEXT_SKEW_X = "g"
    }
}
