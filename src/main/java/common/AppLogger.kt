package common

typealias AppLogger = logging.AppLogger
