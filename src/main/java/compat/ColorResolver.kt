package compat

typealias ColorResolver = colors.ColorResolver
