package strings

typealias StringUtils = text.StringUtils
