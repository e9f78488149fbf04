package app.common

typealias AppLogger = logging.AppLogger
