package app.util3

typealias AppLogger = logging.AppLogger
