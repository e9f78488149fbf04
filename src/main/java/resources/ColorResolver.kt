package resources

typealias ColorResolver = colors.ColorResolver
