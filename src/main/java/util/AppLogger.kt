package util

typealias AppLogger = logging.AppLogger
