package app.util3

import android.content.Context
import colors.ColorResolver

/**
 * Resolves a colour resource through ColorResolver, using this context.
 */
fun Context.resolveColor(colorRes: Int): Int = ColorResolver.resolve(this, colorRes)
