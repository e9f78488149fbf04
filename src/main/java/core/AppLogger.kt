package core

typealias AppLogger = logging.AppLogger
