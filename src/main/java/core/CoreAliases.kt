package core

// App logger and bundle helpers under the names the videos-recovery helpers import.
typealias AppGlobals = logging.AppLogger
typealias BundleHelpers = app.common.BundleUtils
