package helpers

typealias AppLogger = logging.AppLogger
