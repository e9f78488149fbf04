package colors

import android.content.Context
import androidx.core.content.ContextCompat

/** Colours and system services from a Context (ContextCompat). */
object ColorResolver {
    @JvmStatic fun resolve(context: Context?, colorRes: Int): Int = ContextCompat.getColor(context!!, colorRes)
    @JvmStatic fun getColor(context: Context?, colorRes: Int): Int = resolve(context, colorRes)
    @JvmStatic fun resolveColor(context: Context?, colorRes: Int): Int = resolve(context, colorRes)
    @JvmStatic fun <T> getSystemService(context: Context, serviceClass: Class<T>): T? =
        ContextCompat.getSystemService(context, serviceClass)
}
