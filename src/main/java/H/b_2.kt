package H

import android.content.Context
import androidx.core.content.ContextCompat

/** Resource colour lookup, as ContextCompat.getColor. */
object b_2 {
    fun a(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}
