/*
 * A single-method callback that receives a loaded Typeface.
 */
package J

import android.graphics.Typeface

/** Font callback (MultiActionTask kind 1): h is told the font that was loaded. */
interface b_2 {
    fun h(typeface: Typeface)
}
