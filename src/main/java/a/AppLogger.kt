package a

typealias AppLogger = logging.AppLogger
