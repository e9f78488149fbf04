package app.colors

typealias ColorResolver = colors.ColorResolver
