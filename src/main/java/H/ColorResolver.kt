package H

typealias ColorResolver = colors.ColorResolver
