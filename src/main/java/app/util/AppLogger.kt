package app.util

typealias AppLogger = logging.AppLogger
