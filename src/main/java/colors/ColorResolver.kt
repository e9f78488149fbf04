/*
 * Reads a colour resource through ContextCompat.getColor; a null context throws
 * NullPointerException at the !! check.
 */
package colors

import android.content.Context
import androidx.core.content.ContextCompat

/** Colours from a Context (ContextCompat). */
object ColorResolver {
    @JvmStatic fun resolve(context: Context?, colorRes: Int): Int = ContextCompat.getColor(context!!, colorRes)
}
