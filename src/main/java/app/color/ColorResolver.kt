package app.color

typealias ColorResolver = colors.ColorResolver

fun resolveColor(context: android.content.Context, colorRes: Int): Int = colors.ColorResolver.resolve(context, colorRes)
