package app.util

typealias ColorResolver = colors.ColorResolver
